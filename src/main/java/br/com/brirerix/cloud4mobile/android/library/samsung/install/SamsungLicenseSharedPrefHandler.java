/*
 * Keeps the last license status code and a license key in a private SharedPreferences file, behind
 * one process-wide instance. LicenseReceiver writes the status here, and readers get -1 for status
 * or an empty key when nothing has been stored.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung.install;

import android.content.Context;
import android.content.SharedPreferences;

public class SamsungLicenseSharedPrefHandler {
    /**
     * Volatile so that a thread passing the unlocked null check sees a fully constructed instance.
     */
    private static volatile SamsungLicenseSharedPrefHandler singleton = null;
    private final SharedPreferences samsungLicense;

    private SamsungLicenseSharedPrefHandler(Context context) {

        this.samsungLicense = context.getSharedPreferences("samsung_license", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking creates the instance at most once. The context is used only on the
     * first call, and later calls ignore their argument.
     */
    public static SamsungLicenseSharedPrefHandler getInstance(Context context) {
        if (singleton == null) {
            synchronized (SamsungLicenseSharedPrefHandler.class) {
                if (singleton == null) {
                    singleton = new SamsungLicenseSharedPrefHandler(context);
                }
            }
        }

        return singleton;
    }

    public synchronized int getLicenseStatus() {
        return samsungLicense.getInt("error_code", -1);
    }

    public synchronized void setLicenseStatus(int errorCode) {
        // apply updates the in-memory value at once and writes it to disk in the background, so a
        // read right after this call already sees the new code.
        samsungLicense.edit().putInt("error_code", errorCode).apply();
    }

    public synchronized void setLicenseKey(String key) {
        samsungLicense.edit().putString("license_key", key).apply();
    }

    public synchronized String getLicenseKey() {
        return samsungLicense.getString("license_key", "");
    }
}
