/*
 * Tests SamsungKnoxService, which answers each intent with one status broadcast. setUp builds a
 * Samsung host with an active device admin and a spied stubs' EnterpriseDeviceManager, grants the
 * permission the broadcast requires and registers a receiver that keeps each broadcast's extras.
 * handle() runs one intent synchronously, delivers the broadcast and takes its extras out of the
 * list, so each call sees only its own answer. The tests cover a successful install, install
 * failures, and the generic errors for bad intents, a missing admin and a non-Samsung device.
 */
package br.com.brirerix.cloud4mobile.android.samsung;

import static br.com.brirerix.cloud4mobile.android.samsung.common.SamsungKnoxServiceConstants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SamsungKnoxServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver and emptied by handle() after every request.
     */
    private final List<Bundle> results = new ArrayList<>();
    private EnterpriseDeviceManager edm;

    @Before
    public void setUp() {
        // The host: a Samsung device with the Knox manager and device admin active.
        ShadowBuild.setManufacturer("samsung");
        // Spied so reportsInstallFailures can make getApplicationPolicy return null.
        edm = spy(new EnterpriseDeviceManager(app));
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("enterprise_policy", edm);
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, DeviceAdminReceiver.class));

        // The calling app holds the permission the status broadcast asks for.
        shadowOf(app).grantPermissions(SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_PERMISSION);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getExtras());
            }
        }, new IntentFilter(SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_FILTER));
    }

    private Bundle handle(Intent intent) {
        // handleIntent runs the service's work on this thread, and idling the main looper then
        // delivers the broadcast to the receiver registered in setUp.
        Robolectric.buildIntentService(SamsungKnoxService.class, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
        // Exactly one broadcast per request is required; removing it leaves the list empty for the
        // next call.
        assertEquals(1, results.size());
        return results.remove(0);
    }

    private Bundle install(String path) {
        return handle(new Intent(SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP)
                .putExtra(SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP_EXTRAS_PATH, path));
    }

    @Test
    public void installsAnExistingApk() throws Exception {
        String apk = folder.newFile("app.apk").getPath();
        Bundle result = install(apk);
        assertEquals(INSTALL_ACTION_RESULT_INSTALL_SUCCESS, result.getString(INSTALL_ACTION_RESULT_EXTRA_KEY));
        // The answer echoes the path and the requested action, so a caller can match it to its
        // request.
        assertEquals(apk, result.getString(SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP_EXTRAS_PATH));
        assertEquals(SAMSUNG_KNOX_SERVICE_ACTION_INSTALL_APP,
                result.getString(SAMSUNG_KNOX_SERVICE_BROADCAST_STATUS_EXTRA_REQUESTED_ACTION));
    }

    @Test
    public void reportsInstallFailures() {
        String missing = new File(folder.getRoot(), "missing.apk").getPath();
        assertEquals(INSTALL_ACTION_RESULT_INSTALL_FAILED, install(missing).getString(INSTALL_ACTION_RESULT_EXTRA_KEY));
        // A blank path gets its own code, distinct from the missing file's install failure.
        assertEquals(INSTALL_ACTION_RESULT_INVALID_APP_PATH, install(" ").getString(INSTALL_ACTION_RESULT_EXTRA_KEY));
        // The doReturn holds for the rest of the test, so this case comes last; with no policy the
        // same missing file yields POLICY_NOT_ACQUIRED instead of INSTALL_FAILED.
        doReturn(null).when(edm).getApplicationPolicy();
        assertEquals(INSTALL_ACTION_RESULT_APPLICATION_POLICY_NOT_ACQUIRED,
                install(missing).getString(INSTALL_ACTION_RESULT_EXTRA_KEY));
    }

    @Test
    public void reportsRequestsItCannotServe() throws Exception {
        String apk = folder.newFile("app.apk").getPath();
        // An intent with no action and one with an unknown action both get the invalid-intent
        // error.
        assertEquals(GENERIC_ERROR_INVALID_INTENT, handle(new Intent()).getString(GENERIC_ERROR_EXTRA_KEY));
        assertEquals(GENERIC_ERROR_INVALID_INTENT,
                handle(new Intent("com.example.OTHER")).getString(GENERIC_ERROR_EXTRA_KEY));

        app.getSystemService(DevicePolicyManager.class).removeActiveAdmin(new ComponentName(app, DeviceAdminReceiver.class));
        // Without the admin, an install that would otherwise succeed reports the not-admin error.
        assertEquals(GENERIC_ERROR_NOT_DEVICE_ADMIN, install(apk).getString(GENERIC_ERROR_EXTRA_KEY));

        ShadowBuild.setManufacturer("Google");
        // The admin is still removed here, yet the non-Samsung error is the one reported, and no
        // install result key is set.
        Bundle result = install(apk);
        assertEquals(GENERIC_ERROR_NOT_SAMSUNG_DEVICE, result.getString(GENERIC_ERROR_EXTRA_KEY));
        assertFalse(result.containsKey(INSTALL_ACTION_RESULT_EXTRA_KEY));
    }
}
