/*
 * Checks the GCM registration cycle through GCMIntentService, which the test runs by hand on each
 * intent the app starts for it. The first RequestRegistrationId returns 2 and sends nothing until
 * the service handles the started intent; the service then reports OnRegisterCompleted with the
 * stored ID. A second call returns 1 and reports the ID at once. A push goes to each manifest
 * receiver and then to the service. A delete reports OnUnregisterCompleted and clears the ID, and
 * a repeated delete reports OnOperationError.
 */
package jp.torverix.skeleton.services.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Arrays;
import java.util.Collections;

import jp.torverix.skeleton.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMNativeTest {
    /**
     * Creates a fresh GCMIntentService and handles the one intent on the calling thread.
     */
    private static void serve(Intent intent) {
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    private static void serveStarted() {
        // Takes the next service intent the application started, so each step's work only happens
        // when the test serves it.
        serve(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void registersThroughTheIntentService_thenAnswersAtOnce_receivesAndDeletes() throws Exception {
        Host.launch();
        // Drains what the launch sent, so later assertions see only GCM messages.
        Host.sent();
        assertEquals(2, GCMNative.RequestRegistrationId());
        assertEquals(Collections.emptyList(), Host.sent());
        serveStarted();
        String id = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
        assertFalse(id.isEmpty());
        assertEquals(Arrays.asList("GCMReceiver.OnRegisterCompleted(" + id + ")"), Host.sent());

        assertEquals(1, GCMNative.RequestRegistrationId());
        assertEquals(Arrays.asList("GCMReceiver.OnRegisterCompleted(" + id + ")"), Host.sent());

        // As the system delivers it: to each receiver that the manifest declares for it.
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(GCMBaseIntentService.ACTION_MESSAGE).addCategory("jp.edges2.horror3").putExtra("message", "new stage");
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(push, 0))
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, push);
        serveStarted();
        assertEquals(Arrays.asList("GCMReceiver.OnReceiveMessageCompleted(new stage)"), Host.sent());

        GCMNative.DeleteRegistrationId();
        serveStarted();
        assertEquals(Arrays.asList("GCMReceiver.OnUnregisterCompleted(" + id + ")"), Host.sent());
        assertEquals("", GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
        GCMNative.DeleteRegistrationId();
        serveStarted();
        assertEquals(Arrays.asList("GCMReceiver.OnOperationError(null)"), Host.sent());
    }
}
