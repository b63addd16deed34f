/*
 * Stand-in for the Samsung device's Knox KioskMode, which no registry serves. One instance per
 * process records the kiosk state asked for.
 */
package android.app.enterprise.kioskmode;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KioskMode {

    private static KioskMode instance;

    private final Set<Integer> blockedHardwareKeys = new HashSet<>();
    private boolean navigationBarHidden;
    private boolean statusBarHidden;
    private boolean taskManagerAllowed = true;

    private KioskMode() {
    }

    /**
     * The context is ignored; every caller gets the same instance.
     */
    public static synchronized KioskMode getInstance(Context context) {
        if (instance == null) {
            instance = new KioskMode();
        }
        return instance;
    }

    /** Answers the keys whose state it set. */
    public synchronized List<Integer> allowHardwareKeys(List<Integer> hwKeyIds, boolean allow) {
        List<Integer> set = new ArrayList<>();
        for (Integer key : hwKeyIds) {
            if (allow) {
                blockedHardwareKeys.remove(key);
            } else {
                blockedHardwareKeys.add(key);
            }
            set.add(key);
        }
        return set;
    }

    public synchronized boolean hideNavigationBar(boolean hide) {
        navigationBarHidden = hide;
        // Always true and only stored here; Knox itself hides the bar and can report failure.
        return true;
    }

    public synchronized boolean hideStatusBar(boolean hide) {
        statusBarHidden = hide;
        return true;
    }

    public synchronized boolean allowTaskManager(boolean allow) {
        taskManagerAllowed = allow;
        return true;
    }
}
