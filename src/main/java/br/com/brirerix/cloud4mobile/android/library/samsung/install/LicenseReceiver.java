/*
 * Handles the license status broadcast and records its outcome through
 * SamsungLicenseSharedPrefHandler. On success it stores 0 and starts the AppInstall service;
 * otherwise it stores the error code from the broadcast.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class LicenseReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();

        if (action != null) {
            // Any other action is ignored, and nothing is stored.
            if (action.equals("edm.intent.action.license.status")) {

                Bundle bundle = intent.getExtras();

                // With no extras there is nothing to record, so the stored status keeps its
                // previous value.
                if (bundle != null) {
                    int errorCode = -1;
                    SamsungLicenseSharedPrefHandler licSharedPref = SamsungLicenseSharedPrefHandler.getInstance(context);

                    String status = bundle.getString("edm.intent.extra.license.status");

                    // A missing status takes the failure branch, the same as any value other than
                    // success.
                    if (null != status && status.equals("success")) {
                        Log.d(Constants.LOG_TAG, "SUCCESS on activation.");
                        // Stores 0 for success. This is distinct from the -1 that getLicenseStatus
                        // returns when nothing has been stored yet.
                        licSharedPref.setLicenseStatus(0);

                        Intent serviceSamsungInstallIntent = new Intent(context, AppInstall.class);
                        serviceSamsungInstallIntent.setAction("br.com.brirerix.cloud4mobile.android" +
                                ".library.samsung.START_SERVICE");
                        // The explicit action lets the AppInstall service tell this start apart
                        // from other start requests.
                        context.startService(serviceSamsungInstallIntent);
                    }
                    else {
                        errorCode = bundle.getInt("edm.intent.extra.license.errorcode");
                        Log.w(Constants.LOG_TAG, "ERROR CODE: " + errorCode);
                        licSharedPref.setLicenseStatus(errorCode);
                    }
                }
            }
        }
    }
}
