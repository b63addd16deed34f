/*
 * Gets device-admin rights for the framework DeviceAdminReceiver component and then starts
 * AppInstall with the START_SERVICE action. initialize runs after the layout is set. If admin is
 * already active, it starts the service and finishes at once. Otherwise it opens the system
 * add-admin screen, and onActivityResult either just finishes on refusal or starts the service on
 * approval. The ongoing notification posted by AppInstall opens this activity.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung.install;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import br.com.brirerix.cloud4mobile.android.library.samsung.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_admin_right_activator_transparent)
public class AdminRightActivatorTransparent extends Activity {

    /**
     * Tags the add-admin request so onActivityResult acts only on its answer; results with any
     * other request code are ignored.
     */
    private static final int REQUEST_CODE_ENABLE_ADMIN = 2000;

    @AfterViews
    protected void initialize() {

        if (!isAdminActive()) {
            // Verify if the app doesn't have the admin right. If not, ask to
            // activate
            requestDeviceAdmin();
        } else {
            // Start the Samsung service and close this activity so it is
            // never shown.
            Intent serviceSamsungInstallIntent = new Intent(this, AppInstall.class);
            // The intent carries no LICENCE_KEY_SAMSUNG extra, so the service works with whatever
            // key an earlier start already stored.
            serviceSamsungInstallIntent.setAction("br.com.brirerix.cloud4mobile.android.library.samsung.START_SERVICE");
            startService(serviceSamsungInstallIntent);
            finish();
        }

    }

    private void requestDeviceAdmin() {

        // Names the framework DeviceAdminReceiver class itself, the same component isAdminActive
        // checks, so a granted request makes that check pass.
        ComponentName adminReceiverComponent = new ComponentName(this, DeviceAdminReceiver.class);

        // Launch the activity to have the user enable our admin.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminReceiverComponent);
        // The explanation string is shown to the user on the system screen that asks for admin
        // rights.
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_description));
        startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A refusal or cancel ends the activity without starting the service; the user can come
        // back through the notification.
        if (requestCode == REQUEST_CODE_ENABLE_ADMIN && resultCode != RESULT_OK) {
            finish();
        }
        if (requestCode == REQUEST_CODE_ENABLE_ADMIN && resultCode == RESULT_OK) {
            // Start the Samsung service and close this activity so it is
            // never shown.
            Intent serviceSamsungInstallIntent = new Intent(this, AppInstall.class);
            serviceSamsungInstallIntent.setAction("br.com.brirerix.cloud4mobile.android.library.samsung.START_SERVICE");
            startService(serviceSamsungInstallIntent);
            finish();
        }
    }

    private boolean isAdminActive() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComponentName = new ComponentName(this, DeviceAdminReceiver.class);
        return devicePolicyManager.isAdminActive(deviceAdminComponentName);
    }

}
