/*
 * Stand-in for the Samsung device's Knox licence manager and the licence server behind it, which
 * no registry serves. The server's stand-in always refuses: every activation ends in a
 * edm.intent.action.license.status broadcast with status "fail" and a nonzero error code.
 */
package android.app.enterprise.license;

import android.content.Context;
import android.content.Intent;

public class EnterpriseLicenseManager {

    /** The error code of every refused activation. */
    public static final int ERROR_ACTIVATION_REFUSED = 1;

    private final Context context;

    private EnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static EnterpriseLicenseManager getInstance(Context context) {
        return new EnterpriseLicenseManager(context.getApplicationContext());
    }

    public void activateLicense(String licenseKey) {
        Intent result = new Intent("edm.intent.action.license.status");
        result.putExtra("edm.intent.extra.license.status", "fail");
        result.putExtra("edm.intent.extra.license.errorcode", ERROR_ACTIVATION_REFUSED);
        context.sendBroadcast(result);
    }
}
