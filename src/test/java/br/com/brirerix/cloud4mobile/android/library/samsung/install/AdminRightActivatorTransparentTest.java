/*
 * Checks AdminRightActivatorTransparent_ as a pass-through activity: with the device admin already
 * active it starts AppInstall with START_SERVICE and finishes at once. Otherwise it asks for admin
 * rights with ACTION_ADD_DEVICE_ADMIN, starts AppInstall only when that request returns RESULT_OK,
 * and finishes in both cases.
 */
package br.com.brirerix.cloud4mobile.android.library.samsung.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import br.com.brirerix.cloud4mobile.android.library.samsung.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AdminRightActivatorTransparentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity must name exactly this component in EXTRA_DEVICE_ADMIN; the first test makes it
     * active beforehand.
     */
    private final ComponentName admin = new ComponentName(app, DeviceAdminReceiver.class);

    /** Opens the activity as AppInstall's notification does. */
    private Activity open() {
        // setup() runs create, start and resume, so the activity has made its choice before get()
        // returns.
        return Robolectric.buildActivity(AdminRightActivatorTransparent_.class,
                new Intent(app, AdminRightActivatorTransparent_.class)).setup().get();
    }

    private void assertStartedAppInstall() {
        // Takes the oldest recorded startService intent off the queue, or null when none is left,
        // so each check consumes one start.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppInstall.class.getName(), service.getComponent().getClassName());
        assertEquals("br.com.brirerix.cloud4mobile.android.library.samsung.START_SERVICE", service.getAction());
    }

    @Test
    public void startsAppInstallAndFinishesWhenAdminIsActive() {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        Activity activity = open();
        assertStartedAppInstall();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForAdminAndStartsAppInstallOnlyWhenGranted() {
        Activity activity = open();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(app.getString(R.string.device_admin_description),
                request.intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
        assertNull(shadowOf(app).getNextStartedService());

        // Delivers RESULT_OK for the recorded request as if the admin screen had returned it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertStartedAppInstall();
        assertTrue(activity.isFinishing());

        // receiveResult left the admin inactive, so this new instance asks again, and a cancelled
        // answer must start no service.
        Activity cancelled = open();
        Intent cancelledRequest = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        shadowOf(cancelled).receiveResult(cancelledRequest, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(cancelled.isFinishing());
    }
}
