/*
 * Runs a bound and started service that drives Samsung Knox device management. Start intents
 * become START_SERVICE or CHECK_STATUS messages on a background Knox thread. There KnoxHandler
 * either activates the Knox license with the stored key, or broadcasts the license and
 * device-admin status and posts an ongoing notification. Bound clients call the IAppInstall binder
 * to install, uninstall, block or unblock apps, switch install and uninstall modes, and apply a
 * batch of kiosk and restriction settings. The Samsung flag and policy objects are set in onCreate
 * and read by both the handler and the binder methods; on non-Samsung devices every binder call
 * returns false or an empty list.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung.install;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.kioskmode.KioskMode;
import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import br.com.brirerix.cloud4mobile.android.library.samsung.Manifest;
import br.com.brirerix.cloud4mobile.android.library.samsung.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppInstall extends Service {

	/**
	 * Null off Samsung devices or when the service lookup returns null. mAppPolicy is only ever
	 * taken from it, so a non-null mAppPolicy implies a non-null edm, which policyEnablement
	 * relies on.
	 */
	private EnterpriseDeviceManager edm = null;
	private ApplicationPolicy mAppPolicy;

	private Handler mHandler;
	private boolean mIsSamsungDevice = false;
	/**
	 * A single notification slot shared by every message: each showNotification replaces the
	 * current one, and START_SERVICE with license status 0 cancels it.
	 */
	private static final int NOTIFICATION_ID = 44889;
	/**
	 * True after each onCreate until the first CHECK_STATUS that sees a nonzero license status; it
	 * decides which of the two license messages is shown.
	 */
	private boolean firstTimeCheckService;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY lets the system recreate the service with a null intent; no message is
		// queued in that case.
		if (intent != null) {

			// mHandler already exists here because onCreate runs before any onStartCommand.
			Message msg = mHandler.obtainMessage();

			// Store the Samsung license key sent with the intent if none is stored yet.
			if (SamsungLicenseSharedPrefHandler.getInstance(AppInstall.this).getLicenseKey() == null
					|| TextUtils.isEmpty(SamsungLicenseSharedPrefHandler.getInstance(AppInstall.this).getLicenseKey())) {
				SamsungLicenseSharedPrefHandler.getInstance(AppInstall.this).setLicenseKey(
						intent.getStringExtra("LICENCE_KEY_SAMSUNG"));
			}

			// Any other action, or none, leaves arg1 at its default 0, which is START_SERVICE.
			if ("br.com.brirerix.cloud4mobile.android.library.samsung.START_SERVICE".equals(intent.getAction())) {
				msg.arg1 = Constants.START_SERVICE;
			} else if ("br.com.brirerix.cloud4mobile.android.library.samsung.CHECK_STATUS".equals(intent.getAction())) {
				msg.arg1 = Constants.CHECK_STATUS;
			}

			// Handling happens later on the Knox thread, so onStartCommand returns without waiting
			// for license activation or the status broadcast.
			mHandler.sendMessage(msg);
		}
		return Service.START_STICKY;
	}

	@Override
	@SuppressLint("WrongConstant")
	public void onCreate() {
		super.onCreate();
		firstTimeCheckService = true;
		// License activation and status broadcasts run on this background looper, not on the main
		// thread.
		HandlerThread thread = new HandlerThread("Knox Thread", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		Looper serviceLooper = thread.getLooper();
		mHandler = new KnoxHandler(serviceLooper);

		// Computed once per service instance; every later Samsung check reads this flag through
		// isSamsungDevice.
		mIsSamsungDevice = Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("samsung");
		if (isSamsungDevice()) {
			// Below Ice Cream Sandwich the manager is constructed directly. From then on it is
			// fetched as the enterprise_policy system service, a name lint does not recognise,
			// hence the WrongConstant suppression.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				edm = new EnterpriseDeviceManager(this);
			} else {
				edm = (EnterpriseDeviceManager) getSystemService("enterprise_policy");
			}
			if (edm != null) {
				mAppPolicy = edm.getApplicationPolicy();
			}
		} else {
			Log.w(Constants.LOG_TAG, "This isn't a Samsung Device");
		}
	}

	@Override
	public void onDestroy() {
		// Ends the "Knox Thread" started in onCreate; the next onCreate starts a new one.
		mHandler.getLooper().quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bound client gets the same stub, and its methods run on binder threads, not on the
		// Knox thread.
		return mBinder;
	}

	private final IAppInstall.Stub mBinder = new IAppInstall.Stub() {

		// Returns false off Samsung devices or without an application policy. When uninstallation
		// is disabled for the package, it is enabled first and the new state is logged. The same
		// uninstall call then runs, so its result is the return value in both branches.
		@Override
		public boolean uninstallApplication(String packageName) throws RemoteException {
			boolean result = false;
			Log.d(Constants.LOG_TAG, "UninstallApplication called");
			if (isSamsungDevice()) {
				if (mAppPolicy == null) {
					Log.i(Constants.LOG_TAG, "mAppPolicy");
				} else {
					if (mAppPolicy.getApplicationUninstallationEnabled(packageName)) {
						result = mAppPolicy.uninstallApplication(packageName, false);
					} else {
						mAppPolicy.setApplicationUninstallationEnabled(packageName);
						Log.i(Constants.LOG_TAG, "enabling  uninstall");
						Log.i(Constants.LOG_TAG, "uninstall status :" + mAppPolicy.getApplicationUninstallationEnabled(packageName));
						Log.i(Constants.LOG_TAG, "Package Name :" + packageName);
						Log.i(Constants.LOG_TAG, "Application Installed :" + mAppPolicy.isApplicationInstalled(packageName));
						result = mAppPolicy.uninstallApplication(packageName, false);

					}
				}
			} else {
				Log.w(Constants.LOG_TAG, "This isn't a Samsung Device");
			}
			return result;
		}

		// True only when the Knox install of the file at path reports success; false off Samsung
		// devices or without a policy.
		@Override
		public boolean installApplication(String path) throws RemoteException {
			boolean result = false;
			Log.d(Constants.LOG_TAG, "InstallApplication called");
			if (isSamsungDevice()) {
				if (mAppPolicy != null) {
					if (mAppPolicy.installApplication(path, false)) {
						result = true;
					}
				}
			} else {
				Log.w(Constants.LOG_TAG, "This isn't a Samsung Device");
			}
			return result;
		}

		// Disables the package through the application policy; unBlockApp below mirrors it with
		// setEnableApplication.
		@Override
		public boolean blockApp(String packageName) throws RemoteException {
			boolean result = false;
			Log.d(Constants.LOG_TAG, "blockApp called");
			if (isSamsungDevice()) {
				if (mAppPolicy != null) {
					if (mAppPolicy.setDisableApplication(packageName)) {
						result = true;
					}
				}
			} else {
				Log.w(Constants.LOG_TAG, "This isn't a Samsung Device");
			}
			return result;
		}

		@Override
		public boolean unBlockApp(String packageName) throws RemoteException {
			boolean result = false;
			Log.d(Constants.LOG_TAG, "blockApp called");
			if (isSamsungDevice()) {
				if (mAppPolicy != null) {
					if (mAppPolicy.setEnableApplication(packageName)) {
						result = true;
					}
				}
			} else {
				Log.w(Constants.LOG_TAG, "This isn't a Samsung Device");
			}
			return result;
		}

		// status true selects mode 1 and false selects mode 0; the policy call's result is
		// returned, and false is returned off Samsung or without a policy.
		@Override
		public boolean softwareInstallationEnablement(boolean status) throws RemoteException {
			boolean result = false;
			Log.d(Constants.LOG_TAG, "Prevent app installation called");
			if (isSamsungDevice()) {
				if (mAppPolicy != null) {
					if (status) {
						// 1: installation allowed
						result = mAppPolicy.setApplicationInstallationMode(1);
						Log.i(Constants.LOG_TAG, "install allowed result = " + result);
					} else {
						// 0: installation disallowed
						result = mAppPolicy.setApplicationInstallationMode(0);
						Log.i(Constants.LOG_TAG, "install DISALLOW result = " + result);
					}
				}
			} else {
				Log.w(Constants.LOG_TAG, "This isn't a Samsung Device");
			}
			return result;
		}

		// Follows the same pattern as softwareInstallationEnablement, applied to the device-wide
		// uninstallation mode.
		@Override
		public boolean softwareUninstallationEnablement(boolean status) throws RemoteException {
			boolean result = false;
			Log.d(Constants.LOG_TAG, "Prevent app uninstall called");
			if (isSamsungDevice()) {
				if (mAppPolicy != null) {
					if (status) {
						// 1: uninstallation allowed
						result = mAppPolicy.setApplicationUninstallationMode(1);
						Log.i(Constants.LOG_TAG, "uninstall allow result = " + result);
					} else {
						// 0: uninstallation disallowed
						result = mAppPolicy.setApplicationUninstallationMode(0);
						Log.i(Constants.LOG_TAG, "uninstall DISALLOW result = " + result);
					}
				}
			} else {
				Log.w(Constants.LOG_TAG, "This isn't a Samsung Device");
			}
			return result;
		}

		// Applies every setting in params in a fixed order, continues past failures, and collects
		// the PolicyConfigurationEnum value of each setting the device refused. An empty list
		// means either that every setting succeeded or that nothing ran, because this isn't a
		// Samsung device or there is no policy. For example, if only WiFi and Camera fail, the
		// list holds the WIFI and CAMERA values in that order.
		@SuppressWarnings("deprecation")
		@Override
		public ArrayList<Integer> policyEnablement(PolicyConfigurationParameters params) throws RemoteException {

			ArrayList<Integer> result = new ArrayList<Integer>();
			if (isSamsungDevice()) {
				if (mAppPolicy != null) {

					// Restriction
					RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();

					// KioskMode handles the home key, navigation bar, status bar and task manager;
					// every later setting goes through restrictionPolicy.
					KioskMode km = KioskMode.getInstance(getApplicationContext());

					// Value of hardWareKey constants used to disable them
					List<Integer> availableHwKeys = new ArrayList<Integer>();
					// Only the home key is in the list, so the enabled flag passed below applies
					// to it alone.
					availableHwKeys.add(KeyEvent.KEYCODE_HOME);

					// Allow HomeKey
					if (km.allowHardwareKeys(availableHwKeys, params.isHomeKeyEnabled()) == null) {
						result.add(PolicyConfigurationEnum.HOME_KEY.getValue());
					}

					// Enable or disable the Navigation Bar
					if (!km.hideNavigationBar(!params.isNavigationBarEnabled())) {
						result.add(PolicyConfigurationEnum.NAVIGATION_BAR.getValue());
					}

					// Show or hide the Status Bar
					if (!km.hideStatusBar(!params.isStatusBarEnabled())) {
						result.add(PolicyConfigurationEnum.STATUS_BAR.getValue());
					}

					// Enable or disable the Task Manager
					if (!km.allowTaskManager(params.isTaskMangerEnabled())) {
						result.add(PolicyConfigurationEnum.TASK_MANAGER.getValue());
					}

					// Enable or disable Status Bar Expansion
					if (!restrictionPolicy.allowStatusBarExpansion(params.isStatusBarExpansionEnabled())) {
						result.add(PolicyConfigurationEnum.STATUS_BAR_EXPANSION.getValue());
					}

					// Enable or disable Settings Changes
					if (!restrictionPolicy.allowSettingsChanges(params.isSettingsChangesEnabled())) {
						result.add(PolicyConfigurationEnum.SETTINGS_CHANGES.getValue());
					}

					// Enable or disable Air Plane Mode
					if (!restrictionPolicy.allowAirplaneMode(params.isAirPlaneModeEnabled())) {
						result.add(PolicyConfigurationEnum.AIR_PLANE_MODE.getValue());
					}

					// Enable or disable WiFi
					if (!restrictionPolicy.allowWiFi(params.isWifiEnabled())) {
						result.add(PolicyConfigurationEnum.WIFI.getValue());
					}

					// Enable or disable Bluetooth
					if (!restrictionPolicy.allowBluetooth(params.isBluetoothEnabled())) {
						result.add(PolicyConfigurationEnum.BLUETOOTH.getValue());
					}

					// Enable or disable NFC
					if (!restrictionPolicy.setEnableNFC(params.isNfcEnabled())) {
						result.add(PolicyConfigurationEnum.NFC.getValue());
					}

					// Enable or disable Safe Mode
					if (!restrictionPolicy.allowSafeMode(params.isSafeModeEnabled())) {
						result.add(PolicyConfigurationEnum.SAFE_MODE.getValue());
					}

					// Allow or disallow Power off by use of the hardware key
					// or via UI
					if (!restrictionPolicy.allowPowerOff(params.isPowerOffEnabled())) {
						result.add(PolicyConfigurationEnum.POWER_OFF.getValue());
					}

					// Enable or disable the ability to allow copy content
					// from a secure source
					if (!restrictionPolicy.setClipboardEnabled(params.isClipBoardEnabled())) {
						result.add(PolicyConfigurationEnum.CLIPBOARD.getValue());
					}

					// Enable or disable the ability to share the clipboard
					// data between other applications
					if (!restrictionPolicy.allowClipboardShare(params.isClipBoardShareEnabled())) {
						result.add(PolicyConfigurationEnum.CLIPBOARD_SHARE.getValue());
					}

					// Enable or disable OTA Upgrade feature for the phone
					if (!restrictionPolicy.allowOTAUpgrade(params.isOtaEnabled())) {
						result.add(PolicyConfigurationEnum.OTA.getValue());
					}

					// Enable or disable Samsung S Voice on the phone
					if (!restrictionPolicy.allowSVoice(params.isSamsungSvoiceEnabled())) {
						result.add(PolicyConfigurationEnum.SAMSUNG_S_VOICE.getValue());
					}

					// Enable or disable Audio Record on the phone
					if (!restrictionPolicy.allowAudioRecord(params.isAudioRecordEnabled())) {
						result.add(PolicyConfigurationEnum.AUDIO_RECORD.getValue());
					}

					// Enable or disable Video Record on the phone
					if (!restrictionPolicy.allowVideoRecord(params.isVideoRecordEnabled())) {
						result.add(PolicyConfigurationEnum.VIDEO_RECORD.getValue());
					}

					// Enable or disable Head Phone on the phone
					if (!restrictionPolicy.setHeadphoneState(params.isHeadPhoneEnabled())) {
						result.add(PolicyConfigurationEnum.HEADPHONE.getValue());
					}

					// Enable or disable Micro Phone on the phone
					if (!restrictionPolicy.setMicrophoneState(params.isMicrophoneEnabled())) {
						result.add(PolicyConfigurationEnum.MICROPHONE.getValue());
					}

					// Enable or disable Camera on the phone
					if (!restrictionPolicy.setCameraState(params.isCameraEnabled())) {
						result.add(PolicyConfigurationEnum.CAMERA.getValue());
					}

					// Enable or disable Screen Capture on the phone
					if (!restrictionPolicy.setScreenCapture(params.isScreenCaptureEnabled())) {
						result.add(PolicyConfigurationEnum.SCREEN_CAPTURE.getValue());
					}

				}
			}
			return result;
		}
	};

	/**
	 * Runs on the Knox thread's looper, so messages are handled one at a time in the order they
	 * were sent.
	 */
	private class KnoxHandler extends Handler {

		public KnoxHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			synchronized (this) {
				if (msg != null) {
					if (msg.arg1 == Constants.START_SERVICE) {

						// A stored license status other than 0 triggers activation with the stored
						// key; a status of 0 only removes the ongoing notification.
						if (SamsungLicenseSharedPrefHandler.getInstance(AppInstall.this).getLicenseStatus() != 0) {
							sign();
						} else {
							NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
									.getSystemService(Context.NOTIFICATION_SERVICE);
							mNotificationManager.cancel(NOTIFICATION_ID);
						}
					} else if (msg.arg1 == Constants.CHECK_STATUS) {
						// The reply reports the stored license status and the current admin state,
						// and it reaches only receivers that hold
						// C4M_SAMSUNG_SERVICE_NOTIFICATION.
						Intent responseIntent = new Intent();
						responseIntent.setAction("br.com.brirerix.cloud4mobile.android.library.samsung.CHECK_STATUS");

						responseIntent.putExtra("knox_status", SamsungLicenseSharedPrefHandler.getInstance(
								AppInstall.this).getLicenseStatus());
						responseIntent.putExtra("samsung_admin_status", isAdminActive());
						sendBroadcast(responseIntent,
								Manifest.permission.C4M_SAMSUNG_SERVICE_NOTIFICATION);

						// If the admin for the C4M app is not active we'll show the notification to activate.
						if (!isAdminActive()) {
							showNotification(R.string.samsung_knox_notification_message_activate_admin);
						}

						// The try-again check runs before the first-time check, so one message
						// shows at most one license notification. With a nonzero status, the first
						// CHECK_STATUS after onCreate skips this branch, shows the first-time
						// message and clears the flag; every later one shows try-again. Both reuse
						// NOTIFICATION_ID, so either one replaces the admin prompt posted just
						// above.
						if (SamsungLicenseSharedPrefHandler.getInstance(AppInstall.this).getLicenseStatus() != 0
								&& !firstTimeCheckService) {
							showNotification(R.string.samsung_knox_notification_message_try_again);
						}

						if (SamsungLicenseSharedPrefHandler.getInstance(AppInstall.this).getLicenseStatus() != 0
								&& firstTimeCheckService) {
							showNotification(R.string.samsung_knox_notification_message);
							firstTimeCheckService = false;
						}

					}
				}
			}
		}
	}

	private boolean isSamsungDevice() {
		return mIsSamsungDevice;
	}

	/**
	 * Starts license activation with the stored key on JELLY_BEAN and above and records no status
	 * itself. Any Throwable is caught and logged so the Knox handler keeps running.
	 */
	private void sign() {
		Log.d(Constants.LOG_TAG, "Start signing the Samsung apk.");
		try {
			if (isSamsungDevice()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

					EnterpriseLicenseManager.getInstance(this).activateLicense(
							SamsungLicenseSharedPrefHandler.getInstance(this).getLicenseKey());

					Log.i(Constants.LOG_TAG, "Samsung APK successfully signed.");
				} else {
					Log.d(Constants.LOG_TAG, "Samsung device with Android version lower then 4.2.");
				}
			} else {
				Log.d(Constants.LOG_TAG, "It's not a Samsung device, not signed.");

			}
		} catch (Throwable ex) {
			Log.w(Constants.LOG_TAG, "There was an error when trying to sign this APK.", ex);
		}
	}

	private void showNotification(int notificationMessage) {
		Context context = getApplicationContext();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context,
				AdminRightActivatorTransparent_.class), PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.appicon).setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(context.getResources().getString(notificationMessage));
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(false);
		mBuilder.setOngoing(true);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * Checks the same DeviceAdminReceiver component that AdminRightActivatorTransparent asks the
	 * user to enable, so the broadcast and the notification agree with that screen.
	 */
	private boolean isAdminActive() {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		ComponentName deviceAdminComponentName = new ComponentName(this, DeviceAdminReceiver.class);
		return devicePolicyManager.isAdminActive(deviceAdminComponentName);
	}
}
