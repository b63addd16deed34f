/*
 * Stand-in for the Samsung device's Knox ApplicationPolicy, which no registry serves. It keeps its
 * modes, uninstalled packages and per-package uninstall permissions in memory, reads installed
 * packages from the context's PackageManager and disables or enables them there.
 */
package android.app.enterprise;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ApplicationPolicy {

    private final Context context;
    private final Set<String> uninstalled = new HashSet<>();
    private final Set<String> uninstallationEnabled = new HashSet<>();
    /** 1 allows, 0 disallows. */
    private int installationMode = 1;
    private int uninstallationMode = 1;

    ApplicationPolicy(Context context) {
        this.context = context;
    }

    /** Installs the APK file at the path while installation is allowed. */
    public boolean installApplication(String apkFilePath, boolean installOnSdCard) {
        // In this stub nothing is installed: it only checks the mode and that the file exists,
        // unlike Knox, which installs the APK on the device.
        return installationMode != 0 && apkFilePath != null && new File(apkFilePath).isFile();
    }

    public boolean isApplicationInstalled(String packageName) {
        if (packageName == null || uninstalled.contains(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean uninstallApplication(String packageName, boolean keepData) {
        if (!isApplicationInstalled(packageName) || !getApplicationUninstallationEnabled(packageName)) {
            return false;
        }
        // Only noted in this set; the package stays in PackageManager, unlike Knox, which removes
        // it.
        return uninstalled.add(packageName);
    }

    public boolean getApplicationUninstallationEnabled(String packageName) {
        return uninstallationMode != 0 || uninstallationEnabled.contains(packageName);
    }

    public void setApplicationUninstallationEnabled(String packageName) {
        uninstallationEnabled.add(packageName);
    }

    public boolean setDisableApplication(String packageName) {
        return setEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    public boolean setEnableApplication(String packageName) {
        return setEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private boolean setEnabledSetting(String packageName, int state) {
        if (!isApplicationInstalled(packageName)) {
            return false;
        }
        context.getPackageManager().setApplicationEnabledSetting(packageName, state, 0);
        return true;
    }

    public boolean setApplicationInstallationMode(int mode) {
        installationMode = mode;
        return true;
    }

    public boolean setApplicationUninstallationMode(int mode) {
        uninstallationMode = mode;
        return true;
    }
}
