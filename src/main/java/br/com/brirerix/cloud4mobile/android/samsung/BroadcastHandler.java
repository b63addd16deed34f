/*
 * Builds and sends the status broadcasts that report the outcome of each service request. Each
 * public method puts the extras for one outcome into a map and passes it to broadcastResult. That
 * method copies the map into a Bundle, adds the requested action when one is given, and sends an
 * Intent with the status action that only holders of the receive-status permission get. The three
 * generic error methods pass no requested action, so their broadcasts carry just the error extra,
 * while the installation broadcast is tagged with the install action.
 */
package br.com.brirerix.cloud4mobile.android.samsung;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.GENERIC_ERROR_EXTRA_KEY;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.GENERIC_ERROR_INVALID_INTENT;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.GENERIC_ERROR_NOT_DEVICE_ADMIN;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.GENERIC_ERROR_NOT_SAMSUNG_DEVICE;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.INSTALL_ACTION_RESULT_EXTRA_KEY;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP_EXTRAS_PATH;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_EXTRA_REQUESTED_ACTION;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_FILTER;
import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_PERMISSION;

public class BroadcastHandler {

    public static void broadcastInvalidIntent(Context context) {
        // Double-brace initialisation creates an anonymous HashMap subclass holding the single
        // error entry.
        broadcastResult(context, null, new HashMap<String, String>() {{
            put(GENERIC_ERROR_EXTRA_KEY, GENERIC_ERROR_INVALID_INTENT);
        }});
    }

    public static void broadcastNotSamsungDevice(Context context) {
        broadcastResult(context, null, new HashMap<String, String>() {{
            put(GENERIC_ERROR_EXTRA_KEY, GENERIC_ERROR_NOT_SAMSUNG_DEVICE);
        }});
    }

    public static void broadcastNotDeviceAdmin(Context context) {
        broadcastResult(context, null, new HashMap<String, String>() {{
            put(GENERIC_ERROR_EXTRA_KEY, GENERIC_ERROR_NOT_DEVICE_ADMIN);
        }});
    }

    /**
     * The service passes a null applicationPath when the path extra is missing, so the path key is
     * then stored in the Bundle with a null value rather than left out.
     */
    public static void broadcastInstallationResult(Context context, String applicationPath, String resultCode) {
        broadcastResult(context, SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP, new HashMap<String, String>() {{
            put(INSTALL_ACTION_RESULT_EXTRA_KEY, resultCode);
            put(SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP_EXTRAS_PATH, applicationPath);
        }});
    }

    private static void broadcastResult(Context context, String requestedAction, HashMap<String, String> extras) {
        Intent resultIntent = new Intent(SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_FILTER);
        Bundle extraInfo = new Bundle();

        // Null, empty or whitespace-only actions leave the requested-action extra out; the generic
        // error methods pass null to get exactly that.
        if (requestedAction != null && !TextUtils.isEmpty(requestedAction.trim())) {
            extraInfo.putString(SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_EXTRA_REQUESTED_ACTION, requestedAction);
        }

        // Copies every map entry as a string extra, and none of the map keys equals the
        // requested-action key, so nothing added above is overwritten.
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            extraInfo.putString(entry.getKey(), entry.getValue());
        }

        resultIntent.putExtras(extraInfo);
        // The second argument is a receiver permission: only apps granted it receive the status
        // broadcast.
        context.sendBroadcast(resultIntent, SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_PERMISSION);
    }
}
