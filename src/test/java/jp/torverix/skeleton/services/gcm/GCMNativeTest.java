package jp.torverix.skeleton.services.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
    private static void serve(Intent intent) {
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    private static void serveStarted() {
        serve(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void registersThroughTheIntentService_thenAnswersAtOnce_receivesAndDeletes() {
        Host.launch();
        Host.sent();
        assertEquals(2, GCMNative.RequestRegistrationId());
        assertEquals(Collections.emptyList(), Host.sent());
        serveStarted();
        String id = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
        assertFalse(id.isEmpty());
        assertEquals(Arrays.asList("GCMReceiver.OnPurchaseCompleted(" + id + ")"), Host.sent());

        assertEquals(1, GCMNative.RequestRegistrationId());
        assertEquals(Arrays.asList("GCMReceiver.OnPurchaseCompleted(" + id + ")"), Host.sent());

        serve(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message", "new stage"));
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
