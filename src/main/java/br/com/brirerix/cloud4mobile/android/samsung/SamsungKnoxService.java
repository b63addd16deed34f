/*
 * Installs applications silently on Samsung devices through the Knox enterprise policy API and
 * reports each outcome as a broadcast via BroadcastHandler. onCreate obtains the
 * EnterpriseDeviceManager once per service instance. onHandleIntent then runs each queued intent
 * through fixed checks in order: a usable action, a Samsung manufacturer, then an active device
 * admin. It stops at the first failed check with a generic error broadcast. Only the install
 * action reaches handleInstallationAction, which checks the path extra, fetches the application
 * policy and broadcasts success, failure or the reason it could not try.
 */
package br.com.brirerix.cloud4mobile.android.samsung;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants;

import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.INSTALL_ACTION_RESULT_APPLICATION_POLICY_NOT_ACQUIRED;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.INSTALL_ACTION_RESULT_INSTALL_FAILED;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.INSTALL_ACTION_RESULT_INSTALL_SUCCESS;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.INSTALL_ACTION_RESULT_INVALID_APP_PATH;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP_EXTRAS_PATH;

/**
 * A intent service which is able to install non market applications on Samsung's Knox devices without user interaction.
 * <br />
 * It listen to the action
 * {@link SamsungKnoxServiceConstants#SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP} with extras
 * {@link SamsungKnoxServiceConstants#SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP_EXTRAS_PATH} and sends a broadcast
 * status based on the action {@link SamsungKnoxServiceConstants#SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_FILTER}
 */

public class SamsungKnoxService extends IntentService {

    /**
     * Assigned in onCreate, which runs before any onHandleIntent call, and read only by
     * handleInstallationAction.
     */
    private EnterpriseDeviceManager enterpriseDeviceManager = null;

    public SamsungKnoxService() {
        super("C4M_SAMSUNG_KNOX_SERVICE");
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();

        // Below Ice Cream Sandwich the manager is constructed directly; from that level on it
        // comes from the "enterprise_policy" system service, and the SuppressLint on this method
        // covers that non-standard service name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            enterpriseDeviceManager = new EnterpriseDeviceManager(this);
        } else {
            enterpriseDeviceManager = (EnterpriseDeviceManager) this.getSystemService("enterprise_policy");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, a null action or a whitespace-only action ends handling with an
        // invalid-intent broadcast before any device check runs.
        if (intent == null || intent.getAction() == null || TextUtils.isEmpty(intent.getAction().trim())) {
            BroadcastHandler.broadcastInvalidIntent(this);
            return;
        }

        // Lower-casing first lets "SAMSUNG" or "Samsung" match the substring test.
        String currentDeviceManufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
        if (!currentDeviceManufacturer.contains("samsung")) {
            BroadcastHandler.broadcastNotSamsungDevice(this);
            return;
        }

        // The admin check comes before action dispatch, so an unknown action on a Samsung device
        // without an active admin reports not-device-admin, not invalid intent.
        if (!isAdminActive()) {
            BroadcastHandler.broadcastNotDeviceAdmin(this);
            return;
        }

        String action = intent.getAction();
        // Any other non-empty action falls through to an invalid-intent broadcast.
        if (SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP.equals(action)) {
            handleInstallationAction(intent);
        } else {
            BroadcastHandler.broadcastInvalidIntent(this);
        }
    }

    private void handleInstallationAction(Intent intent) {
        String applicationPath = intent.getStringExtra(SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP_EXTRAS_PATH);
        // A missing or blank path is reported with a null path, since there is no usable path to
        // echo back.
        if (applicationPath == null || TextUtils.isEmpty(applicationPath.trim())) {
            BroadcastHandler.broadcastInstallationResult(this, null, INSTALL_ACTION_RESULT_INVALID_APP_PATH);
            return;
        }

        ApplicationPolicy applicationPolicy = enterpriseDeviceManager.getApplicationPolicy();
        // When no policy is returned, the result still carries the requested path so the receiver
        // can match it to its request.
        if (applicationPolicy == null) {
            BroadcastHandler.broadcastInstallationResult(this, applicationPath, INSTALL_ACTION_RESULT_APPLICATION_POLICY_NOT_ACQUIRED);
            return;
        }
        // The boolean result alone picks the success or failure result code; the path is echoed in
        // both cases.
        boolean appInstallSuccess = applicationPolicy.installApplication(applicationPath, false);
        BroadcastHandler.broadcastInstallationResult(this, applicationPath, appInstallSuccess ? INSTALL_ACTION_RESULT_INSTALL_SUCCESS : INSTALL_ACTION_RESULT_INSTALL_FAILED);
    }

    private void requestDeviceAdmin() {

    }

    /**
     * Asks DevicePolicyManager whether the component built by getComponentName is an active device
     * admin.
     */
    private boolean isAdminActive() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdminComponentName = getComponentName();
        return devicePolicyManager.isAdminActive(deviceAdminComponentName);
    }

    private ComponentName getComponentName() {
        return new ComponentName(this, DeviceAdminReceiver.class);
    }
}
