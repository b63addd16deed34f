/*
 * Holds the strings shared by the service and BroadcastHandler: intent actions, extra keys,
 * permission names and the result codes placed in those extras. Generic errors go under one extra
 * key with one of three values, and install outcomes go under another key with one of four values.
 * Because intents and broadcasts are built from these exact strings, changing a value changes what
 * every sender and receiver has to match.
 */
package br.com.brirerix.cloud4mobile.android.samsung.common;

public class SamsungKnoxServiceConstants {

    /**
     * Kept separate from the receive-status permission below, which is the one BroadcastHandler
     * uses to limit who gets status broadcasts.
     */
    public static final String SAMSUNG_KNOX_SERVICE_PERMISSION =
            "br.com.brirerix.cloud4mobile.android.library.permission.C4M_SAMSUNG_SERVICE";

    /**
     * Intent action to be used to broadcast and receive status.
     */
    public static final String SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_FILTER =
            "br.com.brirerix.cloud4mobile.android.samsung.ACTION_BROADCAST_RESULT";

    /**
     * Extra status requested action.
     */
    public static final String SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_EXTRA_REQUESTED_ACTION =
            "br.com.brirerix.cloud4mobile.android.samsung.ACTION_BROADCAST_EXTRAS_REQUESTED_ACTION";

    /**
     * Passed by BroadcastHandler as the receiver permission; receivers without it do not get
     * status broadcasts.
     */
    public static final String SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_PERMISSION =
            "br.com.brirerix.cloud4mobile.android.library.permission.C4M_SAMSUNG_SERVICE_RECEIVE_STATUS";


    /**
     * Generic errors are stored under this key with one of the three GENERIC_ERROR values that
     * follow, and those broadcasts carry no requested-action extra.
     */
    public static final String GENERIC_ERROR_EXTRA_KEY =
            "br.com.brirerix.cloud4mobile.android.samsung.GENERIC_ERROR_RESULT";

    public static final String GENERIC_ERROR_INVALID_INTENT =
            "br.com.brirerix.cloud4mobile.android.samsung.GENERIC_ERROR_RESULT_INVALID_INTENT";

    public static final String GENERIC_ERROR_NOT_SAMSUNG_DEVICE =
            "br.com.brirerix.cloud4mobile.android.samsung.GENERIC_ERROR_NOT_SAMSUNG_DEVICE";

    public static final String GENERIC_ERROR_NOT_DEVICE_ADMIN =
            "br.com.brirerix.cloud4mobile.android.samsung.GENERIC_ERROR_NOT_DEVICE_ADMIN";

    /**
     * Action name for the install application functionality
     */
    public static final String SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP =
            "br.com.brirerix.cloud4mobile.android.samsung.ACTION_INSTALL_APP";

    /**
     * Action extra for the application path to be installed
     */
    public static final String SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP_EXTRAS_PATH =
            "br.com.brirerix.cloud4mobile.android.samsung.ACTION_EXTRAS_PATH";

    /**
     * Install outcomes go under this key with one of the four INSTALL_ACTION_RESULT values below,
     * sent together with the install action as the requested action and the path extra.
     */
    public static final String INSTALL_ACTION_RESULT_EXTRA_KEY =
            "br.com.brirerix.cloud4mobile.android.samsung.ACTION_INSTALL_RESULT";

    public static final String INSTALL_ACTION_RESULT_INSTALL_SUCCESS =
            "br.com.brirerix.cloud4mobile.android.samsung.ACTION_INSTALL_RESULT_SUCCESS";

    public static final String INSTALL_ACTION_RESULT_INSTALL_FAILED =
            "br.com.brirerix.cloud4mobile.android.samsung.ACTION_INSTALL_RESULT_INSTALL_FAILED";

    /**
     * Sent with a null path extra, because the incoming intent had no usable path.
     */
    public static final String INSTALL_ACTION_RESULT_INVALID_APP_PATH =
            "br.com.brirerix.cloud4mobile.android.samsung.ACTION_INSTALL_RESULT_INVALID_APP_PATH";

    /**
     * Sent when getApplicationPolicy returns null; the requested path is still included.
     */
    public static final String INSTALL_ACTION_RESULT_APPLICATION_POLICY_NOT_ACQUIRED =
            "br.com.brirerix.cloud4mobile.android.samsung.ACTION_INSTALL_RESULT_APPLICATION_POLICY_NOT_ACQUIRED";
}
