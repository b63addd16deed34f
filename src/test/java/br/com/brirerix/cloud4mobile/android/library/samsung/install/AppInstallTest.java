/*
 * Tests AppInstall through its IAppInstall binder on a host set up as a Samsung device whose
 * enterprise_policy service is a Mockito spy of the stubs' EnterpriseDeviceManager, so single
 * answers can be overridden. Each test binds a fresh service with bind(), calls it, and checks the
 * effect in the stubs' ApplicationPolicy, the PackageManager or the RestrictionPolicy calls. Start
 * commands go through start(), which drains the Knox Thread and main looper before the licence
 * preferences, broadcasts or the notification are checked. setUp clears the licence handler's
 * static singleton so no test sees a handler made in an earlier one.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import br.com.brirerix.cloud4mobile.android.library.samsung.Manifest;
import br.com.brirerix.cloud4mobile.android.library.samsung.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppInstallTest {

    private static final String PACKAGE = "com.example.game";
    private static final String START_SERVICE = "br.com.brirerix.cloud4mobile.android.library.samsung.START_SERVICE";
    private static final String CHECK_STATUS = "br.com.brirerix.cloud4mobile.android.library.samsung.CHECK_STATUS";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private EnterpriseDeviceManager edm;
    private ApplicationPolicy appPolicy;
    private ServiceController<AppInstall> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new Application, so a handler cached by an earlier test
        // would keep that earlier context and whatever it held.
        Field singleton = SamsungLicenseSharedPrefHandler.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);

        // The host: a Samsung device with the Knox manager and one more app; device admin is not active.
        ShadowBuild.setManufacturer("samsung");
        // A spy runs the stub's real methods but lets a test override one with doReturn, as the
        // restriction tests do with getRestrictionPolicy.
        edm = spy(new EnterpriseDeviceManager(app));
        // Read through the spy, which carries the stub's fields, so this is the policy object
        // whose state AppInstall's calls change.
        appPolicy = edm.getApplicationPolicy();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("enterprise_policy", edm);
        installPackage(PACKAGE);
    }

    private void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private IAppInstall bind() {
        // Kept in the field so start() sends its commands to this same service instance.
        controller = Robolectric.buildService(AppInstall.class).create();
        return IAppInstall.Stub.asInterface(controller.get().onBind(new Intent()));
    }

    private void start(Intent intent) {
        // Every command uses startId 1; the loopers are then drained so the queued work has
        // finished before the test reads any result.
        controller.withIntent(intent).startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("Knox Thread")) {
                shadowOf(looper).idle();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private Notification notification() {
        // 44889 is the id these tests look under; getNotification gives null when nothing was
        // posted with it, which the non-Samsung test relies on.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(44889);
    }

    @Test
    public void installsOnlyAnExistingApk() throws Exception {
        IAppInstall service = bind();
        // The stubs' policy only checks that the path is an existing file, so an empty new file
        // installs and a missing one does not.
        assertTrue(service.installApplication(folder.newFile("app.apk").getPath()));
        assertFalse(service.installApplication(new File(folder.getRoot(), "missing.apk").getPath()));
    }

    @Test
    public void uninstallsAndUnblocksUninstallFirstWhenDisallowed() throws Exception {
        IAppInstall service = bind();
        // The stub records the package as uninstalled, so the repeat call fails because the
        // package no longer counts as installed.
        assertTrue(service.uninstallApplication(PACKAGE));
        assertFalse(appPolicy.isApplicationInstalled(PACKAGE));
        assertFalse(service.uninstallApplication(PACKAGE));

        String other = "com.example.other";
        installPackage(other);
        // With uninstallation mode 0 the stub refuses each package until it is enabled by name;
        // the later true from getApplicationUninstallationEnabled shows AppInstall enabled this
        // package before uninstalling it.
        assertTrue(service.softwareUninstallationEnablement(false));
        assertFalse(appPolicy.getApplicationUninstallationEnabled(other));
        assertTrue(service.uninstallApplication(other));
        assertTrue(appPolicy.getApplicationUninstallationEnabled(other));
        assertFalse(appPolicy.isApplicationInstalled(other));
    }

    @Test
    public void blocksAndUnblocksAnInstalledApp() throws Exception {
        IAppInstall service = bind();
        PackageManager pm = app.getPackageManager();
        // blockApp and unBlockApp show up as the PackageManager enabled setting; an unknown
        // package fails because the stub first checks that it is installed.
        assertTrue(service.blockApp(PACKAGE));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(PACKAGE));
        assertTrue(service.unBlockApp(PACKAGE));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting(PACKAGE));
        assertFalse(service.blockApp("com.example.unknown"));
    }

    @Test
    public void installationAndUninstallationModesReachThePolicy() throws Exception {
        IAppInstall service = bind();
        String apk = folder.newFile("app.apk").getPath();
        // The modes are private to the stub, so they are read back through its installApplication
        // and getApplicationUninstallationEnabled answers.
        assertTrue(service.softwareInstallationEnablement(false));
        assertFalse(appPolicy.installApplication(apk, false));
        assertTrue(service.softwareInstallationEnablement(true));
        assertTrue(appPolicy.installApplication(apk, false));

        assertTrue(service.softwareUninstallationEnablement(false));
        assertFalse(appPolicy.getApplicationUninstallationEnabled(PACKAGE));
        assertTrue(service.softwareUninstallationEnablement(true));
        assertTrue(appPolicy.getApplicationUninstallationEnabled(PACKAGE));
    }

    /** Flags in PolicyConfigurationEnum order, true for even codes; a parcel holds 0 for true. */
    private static PolicyConfigurationParameters alternatingFlags() {
        // Writes one int per enum constant in values() order, which must be the order the CREATOR
        // reads them; a flag whose getValue() is 3, for example, is expected false and written as
        // 1.
        Parcel parcel = Parcel.obtain();
        for (PolicyConfigurationEnum flag : PolicyConfigurationEnum.values()) {
            parcel.writeInt(expected(flag) ? 0 : 1);
        }
        // Rewinds before reading; the parcel is recycled once the parameters are built.
        parcel.setDataPosition(0);
        PolicyConfigurationParameters params = PolicyConfigurationParameters.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return params;
    }

    private static boolean expected(PolicyConfigurationEnum flag) {
        // Alternating values make a swapped pair of flags appear as wrong arguments in the verify
        // calls.
        return flag.getValue() % 2 == 0;
    }

    @Test
    public void eachFlagReachesItsOwnRestrictionAndRefusalsAreReported() throws Exception {
        // The spied restriction policy is handed out through the manager spy, so each setter call
        // can be verified; camera is made to refuse.
        RestrictionPolicy policy = spy(edm.getRestrictionPolicy());
        doReturn(policy).when(edm).getRestrictionPolicy();
        doReturn(false).when(policy).setCameraState(anyBoolean());

        List<?> failed = bind().policyEnablement(alternatingFlags());

        // Only the refused restriction appears, reported by its getValue() code.
        assertEquals(Collections.singletonList(PolicyConfigurationEnum.CAMERA.getValue()), failed);
        // Each setter must receive its own flag's value, so a flag wired to the wrong setter fails
        // here.
        verify(policy).allowStatusBarExpansion(expected(PolicyConfigurationEnum.STATUS_BAR_EXPANSION));
        verify(policy).allowSettingsChanges(expected(PolicyConfigurationEnum.SETTINGS_CHANGES));
        verify(policy).allowAirplaneMode(expected(PolicyConfigurationEnum.AIR_PLANE_MODE));
        verify(policy).allowWiFi(expected(PolicyConfigurationEnum.WIFI));
        verify(policy).allowBluetooth(expected(PolicyConfigurationEnum.BLUETOOTH));
        verify(policy).setEnableNFC(expected(PolicyConfigurationEnum.NFC));
        verify(policy).allowSafeMode(expected(PolicyConfigurationEnum.SAFE_MODE));
        verify(policy).allowPowerOff(expected(PolicyConfigurationEnum.POWER_OFF));
        verify(policy).setClipboardEnabled(expected(PolicyConfigurationEnum.CLIPBOARD));
        verify(policy).allowClipboardShare(expected(PolicyConfigurationEnum.CLIPBOARD_SHARE));
        verify(policy).allowOTAUpgrade(expected(PolicyConfigurationEnum.OTA));
        verify(policy).allowSVoice(expected(PolicyConfigurationEnum.SAMSUNG_S_VOICE));
        verify(policy).allowAudioRecord(expected(PolicyConfigurationEnum.AUDIO_RECORD));
        verify(policy).allowVideoRecord(expected(PolicyConfigurationEnum.VIDEO_RECORD));
        verify(policy).setHeadphoneState(expected(PolicyConfigurationEnum.HEADPHONE));
        verify(policy).setMicrophoneState(expected(PolicyConfigurationEnum.MICROPHONE));
        verify(policy).setCameraState(expected(PolicyConfigurationEnum.CAMERA));
        verify(policy).setScreenCapture(expected(PolicyConfigurationEnum.SCREEN_CAPTURE));
    }

    @Test
    public void callsFromAnotherProcessCrossTheParcels() throws Exception {
        RestrictionPolicy policy = spy(edm.getRestrictionPolicy());
        doReturn(policy).when(edm).getRestrictionPolicy();
        // Bluetooth refuses only when asked to allow; the one-item list expected below shows the
        // flags set bluetooth to true.
        doReturn(false).when(policy).allowBluetooth(true);
        IAppInstall local = bind();
        IBinder stub = local.asBinder();
        // This Binder forwards each transaction to the service's stub but has no local interface
        // attached, so asInterface returns a proxy that marshals every argument and answer through
        // parcels.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };

        IAppInstall proxy = IAppInstall.Stub.asInterface(remote);

        assertFalse(proxy instanceof IAppInstall.Stub);
        String apk = folder.newFile("app.apk").getPath();
        assertTrue(proxy.installApplication(apk));
        PolicyConfigurationParameters params = alternatingFlags();
        List<?> remoteAnswer = proxy.policyEnablement(params);
        // The same parameters through the local stub must give an equal list, so parceling loses
        // nothing in either direction.
        assertEquals(local.policyEnablement(params), remoteAnswer);
        assertEquals(Collections.singletonList(PolicyConfigurationEnum.BLUETOOTH.getValue()), remoteAnswer);
    }

    @Test
    public void startServiceStoresTheKeyOnceAndTheRefusalsErrorCode() {
        bind();
        SamsungLicenseSharedPrefHandler prefs = SamsungLicenseSharedPrefHandler.getInstance(app);
        // The first START_SERVICE stores its key, and activation in this setup ends with the
        // refusal error code saved as the status.
        start(new Intent(START_SERVICE).putExtra("LICENCE_KEY_SAMSUNG", "FIRST-KEY"));
        assertEquals("FIRST-KEY", prefs.getLicenseKey());
        assertEquals(EnterpriseLicenseManager.ERROR_ACTIVATION_REFUSED, prefs.getLicenseStatus());

        // Status 0 is stored first so the assertions after it show the second request neither
        // replaced the key nor wrote a new status.
        prefs.setLicenseStatus(0);
        start(new Intent(START_SERVICE).putExtra("LICENCE_KEY_SAMSUNG", "OTHER-KEY"));
        assertEquals("FIRST-KEY", prefs.getLicenseKey());
        assertEquals(0, prefs.getLicenseStatus());

        // An explicit intent with no action is handled as START_SERVICE.
        prefs.setLicenseStatus(-1);
        start(new Intent(app, AppInstall.class));
        assertEquals(EnterpriseLicenseManager.ERROR_ACTIVATION_REFUSED, prefs.getLicenseStatus());
    }

    @Test
    public void checkStatusBroadcastsToPermissionHoldersAndNotifies() {
        // Admin is made active so the broadcast's samsung_admin_status reads true.
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, DeviceAdminReceiver.class));
        bind();
        List<Intent> received = new ArrayList<>();
        // Collects what reaches an ordinary CHECK_STATUS receiver, which gets the broadcast only
        // once the app holds the notification permission.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(CHECK_STATUS));

        start(new Intent(CHECK_STATUS));
        assertTrue(received.isEmpty());
        Notification first = notification();
        assertEquals(app.getString(R.string.samsung_knox_notification_message), shadowOf(first).getContentText());
        // The notification is ongoing, and its content intent opens
        // AdminRightActivatorTransparent_, the activity that requests admin rights.
        assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(AdminRightActivatorTransparent_.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.C4M_SAMSUNG_SERVICE_NOTIFICATION);
        start(new Intent(CHECK_STATUS));
        assertEquals(1, received.size());
        assertEquals(-1, received.get(0).getIntExtra("knox_status", 0));
        assertTrue(received.get(0).getBooleanExtra("samsung_admin_status", false));
        // The second check posts under the same id, so its try-again text replaces the first
        // message.
        assertEquals(app.getString(R.string.samsung_knox_notification_message_try_again),
                shadowOf(notification()).getContentText());
    }

    @Test
    public void checkStatusAsksToActivateAdminWhileItIsNotActive() {
        // Licence status 0 with admin left inactive gives the activate-admin message instead.
        SamsungLicenseSharedPrefHandler.getInstance(app).setLicenseStatus(0);
        bind();
        start(new Intent(CHECK_STATUS));
        assertEquals(app.getString(R.string.samsung_knox_notification_message_activate_admin),
                shadowOf(notification()).getContentText());
    }

    @Test
    public void answersFalseOrNothingOffASamsungDevice() throws Exception {
        // Set before bind(), so the service sees a non-Samsung device: each call answers false,
        // the policy list is empty and no notification is posted.
        ShadowBuild.setManufacturer("Google");
        IAppInstall service = bind();
        assertFalse(service.installApplication(folder.newFile("app.apk").getPath()));
        assertFalse(service.uninstallApplication(PACKAGE));
        assertFalse(service.blockApp(PACKAGE));
        assertFalse(service.unBlockApp(PACKAGE));
        assertFalse(service.softwareInstallationEnablement(true));
        assertFalse(service.softwareUninstallationEnablement(true));
        assertTrue(service.policyEnablement(new PolicyConfigurationParameters()).isEmpty());
        assertNull(notification());
    }
}
