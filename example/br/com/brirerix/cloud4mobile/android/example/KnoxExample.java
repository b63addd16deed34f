/*
 * Drives the project's AppInstall service and SamsungKnoxService end to end inside one Robolectric
 * test method, printing every answer instead of asserting it. The host is set up first: Samsung as
 * manufacturer, the stubs' EnterpriseDeviceManager registered as the enterprise_policy system
 * service, an active device admin, one installed package and an empty temporary APK. The
 * IAppInstall calls then run in process through the binder, and START_SERVICE and CHECK_STATUS are
 * started with idle() draining loopers after each. Last, SamsungKnoxService handles an install
 * intent before the broadcasts and C4M log lines are printed.
 */
package br.com.brirerix.cloud4mobile.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import br.com.brirerix.cloud4mobile.android.library.samsung.install.AppInstall;
import br.com.brirerix.cloud4mobile.android.library.samsung.install.IAppInstall;
import br.com.brirerix.cloud4mobile.android.library.samsung.install.PolicyConfigurationParameters;
import br.com.brirerix.cloud4mobile.android.library.samsung.install.SamsungLicenseSharedPrefHandler;
import br.com.brirerix.cloud4mobile.android.samsung.SamsungKnoxService;
import br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the project under Robolectric, which stands in for the Android device. It does the host's
 * part (a Samsung device with the stubs' Knox manager and an active device admin) and the calling
 * app's part, and prints what each call answered and the project's log.
 */
@RunWith(RobolectricTestRunner.class)
public class KnoxExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // The host: a Samsung device with one more app on it, and device admin active.
        ShadowBuild.setManufacturer("samsung");
        // The shadow of the base context takes the manager, so
        // getSystemService("enterprise_policy") on the app returns it.
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("enterprise_policy", new EnterpriseDeviceManager(app));
        // Marks the framework DeviceAdminReceiver, under the app's own package, as the active
        // admin, the same component AdminRightActivatorTransparentTest expects the app to request.
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, DeviceAdminReceiver.class));
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // Registered with the shadow package manager so the stubs' ApplicationPolicy, which asks
        // PackageManager, finds it installed for the block, unblock and uninstall calls.
        shadowOf(app.getPackageManager()).installPackage(game);
        // An empty but real file is enough, since the stubs' installApplication only checks that
        // the path is a file; the call for /no/such.apk prints false for the opposite reason.
        File apk = File.createTempFile("example", ".apk");
        apk.deleteOnExit();

        // The calling app: bind AppInstall and call it.
        ServiceController<AppInstall> appInstall = Robolectric.buildService(AppInstall.class).create();
        // In process, asInterface finds the local Stub, so these calls reach the service without
        // parcels; AppInstallTest covers the parceled path.
        IAppInstall service = IAppInstall.Stub.asInterface(appInstall.get().onBind(new Intent()));
        System.out.println("installApplication(" + apk + ") = " + service.installApplication(apk.getPath()));
        System.out.println("installApplication(/no/such.apk) = " + service.installApplication("/no/such.apk"));
        System.out.println("blockApp(com.example.game) = " + service.blockApp("com.example.game"));
        System.out.println("unBlockApp(com.example.game) = " + service.unBlockApp("com.example.game"));
        System.out.println("softwareInstallationEnablement(true) = " + service.softwareInstallationEnablement(true));
        System.out.println("softwareUninstallationEnablement(false) = "
                + service.softwareUninstallationEnablement(false));
        // Runs after uninstallation was disabled; AppInstallTest shows AppInstall then enables
        // uninstalling for this package first, so the call still succeeds.
        System.out.println("uninstallApplication(com.example.game) = "
                + service.uninstallApplication("com.example.game"));
        // Only wifi is set; the answer lists the codes of restrictions whose policy call returned
        // false, so with the stubs' RestrictionPolicy, which returns true, it prints an empty
        // list.
        PolicyConfigurationParameters params = new PolicyConfigurationParameters();
        params.setWifiEnabled(true);
        System.out.println("policyEnablement(wifi only) failed = " + service.policyEnablement(params));

        // Licence activation, then a status check.
        appInstall.withIntent(new Intent("br.com.brirerix.cloud4mobile.android.library.samsung.START_SERVICE")
                .putExtra("LICENCE_KEY_SAMSUNG", "EXAMPLE-KEY")).startCommand(0, 1);
        // Without idling, the licence work queued on the Knox Thread would not have run before the
        // status is read; AppInstallTest expects the refusal error code here.
        idle();
        System.out.println("licence status after START_SERVICE = "
                + SamsungLicenseSharedPrefHandler.getInstance(app).getLicenseStatus());
        // startId 2 follows the first command's 1; after idling, the loop below prints the text of
        // each notification posted.
        appInstall.withIntent(new Intent("br.com.brirerix.cloud4mobile.android.library.samsung.CHECK_STATUS"))
                .startCommand(0, 2);
        idle();
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification: " + shadowOf(notification).getContentText());
        }

        // The install service.
        Intent install = new Intent(SamsungKnoxServiceConstants.SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP)
                .putExtra(SamsungKnoxServiceConstants.SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP_EXTRAS_PATH, apk.getPath());
        // handleIntent runs the intent service's work synchronously on this thread, so its result
        // broadcast is recorded before the loop below reads it.
        Robolectric.buildIntentService(SamsungKnoxService.class, install).create().handleIntent();

        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            System.out.println("broadcast " + broadcast.getAction() + " " + broadcast.getExtras());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps only the project's own lines, whose tags start with C4M, out of everything
            // ShadowLog captured.
            if (item.tag.startsWith("C4M")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
    }

    /** Runs what AppInstall's "Knox Thread" and the main looper have queued. */
    private static void idle() {
        // AppInstall's worker is found only by its thread name, so renaming that thread would
        // leave its queue undrained here.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("Knox Thread")) {
                shadowOf(looper).idle();
            }
        }
        // The main looper goes last so anything the Knox Thread's work posted to it also runs in
        // this call.
        ShadowLooper.idleMainLooper();
    }
}
