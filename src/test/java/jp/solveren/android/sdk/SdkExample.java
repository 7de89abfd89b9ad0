/*
 * Drives the SDK end to end under Robolectric against a local LiveApiServer, printing results
 * rather than asserting them. Async work is counted in pending: each request increments it, each
 * callback decrements it, and await runs the main looper until the count reaches zero or ten
 * seconds pass. UI steps use settle instead, which idles the looper a fixed number of times.
 * Login, portal navigation, screen capture and logout run in that order on one shared session.
 */
package jp.solveren.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import jp.solveren.android.sdk.api.model.auth.AuthError;
import jp.solveren.android.sdk.core.SdkCore;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.infrastructure.camera.CameraDevice;
import jp.solveren.android.sdk.infrastructure.camera.CameraLens;
import jp.solveren.android.sdk.infrastructure.capture.CameraSession;
import jp.solveren.android.sdk.infrastructure.capture.CapturedFrame;
import jp.solveren.android.sdk.infrastructure.capture.FrameSink;
import jp.solveren.android.sdk.infrastructure.capture.RendererState;
import jp.solveren.android.sdk.infrastructure.capture.ScreenGrabberService;
import jp.solveren.android.sdk.infrastructure.memory.RenderQueue;
import jp.solveren.android.sdk.ui.ManagedDialogFragment;
import jp.solveren.android.sdk.ui.portal.PortalWalkthroughView;
import jp.solveren.stub.LiveApiServer;

/**
 * The SDK run from its start: the live API stand-in, SdkCore set up with its URL, sign-in, the
 * portal with the programs it loads, and screen capture, printing what comes back.
 * Run: mvn -B -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * Only the callbacks below decrement this, so a request that never gets a callback holds await
     * for the full ten seconds.
     */
    private final AtomicInteger pending = new AtomicInteger();

    @Test
    public void run() throws Exception {
        final LiveApiServer server = LiveApiServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        // SdkCore must be initialized before getInstance; the server URL points the API calls at
        // the local server.
        SdkCore.initialize(app, new SdkCore.Settings("sv-horror3", server.getUrl(), "horror3-sdk://login"));
        final SdkCore core = SdkCore.getInstance();
        // Kept so the same account can be read after login and again after logout.
        final OAuthRequest session = core.getSession();
        System.out.println("API: " + core.getSettings().getApiBaseUrl());

        // Counted before login starts, so a callback that arrives immediately cannot push the
        // counter below zero.
        pending.incrementAndGet();
        core.login(new SdkCore.LoginListener() {
            @Override
            public void onLoginSuccess() {
                System.out.println("signed in as " + session.getAccount().getUser().getName());
                pending.decrementAndGet();
            }

            @Override
            public void onLoginFailure(AuthError error) {
                System.out.println("sign-in refused: " + error.getStatusCode() + " " + error.getMessage());
                pending.decrementAndGet();
            }
        });
        // Returns once either login callback has run, or after ten seconds if neither has.
        await();

        // The portal, opened as a game opens it: a ManagedDialogFragment holding a PortalWalkthroughView.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PortalWalkthroughView portal = new PortalWalkthroughView(activity, session,
                new Handler(Looper.getMainLooper()), Arrays.asList("pk01", "pk02", "lv5004"));
        final ManagedDialogFragment portalDialog = new ManagedDialogFragment();
        portalDialog.setContentView(portal);
        // The tag passed here is the one isShowing looks up at the end.
        portalDialog.show(activity.getFragmentManager(), PortalWalkthroughView.getTagName());
        // Runs the show transaction now, so the portal's views are attached before the lookups
        // below.
        activity.getFragmentManager().executePendingTransactions();
        settle();
        final ViewAnimator pages = (ViewAnimator) portal.findViewById(R.id.niconico_sdk_prefix_dialog_view_manager_viewanimator);
        System.out.println("portal opens on: " + pages.getCurrentView().getClass().getSimpleName());
        pages.getCurrentView().findViewById(R.id.sdk_walkthrough_confirm).performClick();
        settle();
        final ViewPager tabs = (ViewPager) portal.findViewById(R.id.niconico_sdk_prefix_portal_programs_rootview_viewpager);
        // Jumps to the third tab without animation; the loop prints the text of every page the
        // pager currently holds.
        tabs.setCurrentItem(2, false);
        settle();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println(tabs.getChildAt(i).getClass().getSimpleName() + ":" + texts(tabs.getChildAt(i)));
        }
        portal.findViewById(R.id.sdk_portal_menu_button).performClick();
        settle();
        System.out.println("menu:" + texts(pages.getCurrentView()));
        ((ViewGroup) pages.getCurrentView().findViewById(R.id.niconico_sdk_prefix_portal_niconico_news)).getChildAt(1).performClick();
        settle();
        final AlertDialog newsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("news dialog: " + shadowOf(newsDialog).getTitle() + " / " + shadowOf(newsDialog).getMessage());
        newsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two back presses, and then isShowing reports whether the portal's dialog fragment is
        // still shown.
        portal.handleBackPressed();
        portal.handleBackPressed();
        settle();
        System.out.println("portal showing after back, back: "
                + ManagedDialogFragment.isShowing(activity.getFragmentManager(), PortalWalkthroughView.getTagName()));

        // Screen capture: the camera's preview frames, and frames rendered and captured.
        ScreenGrabberService.setSink(new FrameSink() {
            @Override
            public void onFrame(CapturedFrame frame) {
                System.out.println("frame " + frame.getWidth() + "x" + frame.getHeight() + " at " + frame.getTimestamp() + " ms");
                // Releases the frame's buffer once printed, then marks one capture as done for
                // await.
                frame.getBuffer().release();
                pending.decrementAndGet();
            }

            @Override
            public void onInitFailed() {
                // This path does not decrement pending, so a refused start leaves await to wait
                // out its ten seconds.
                System.out.println("the renderer refused to start");
            }
        });
        ScreenGrabberService.setCameraSize(640, 480);
        ScreenGrabberService.setCaptureSize(512, 288);
        ScreenGrabberService.startCameraPreview(new CameraSession(CameraLens.FRONT.getFacing()));
        final CameraDevice camera = new CameraDevice(CameraLens.FRONT, ImageFormat.NV21);
        final RenderQueue renderQueue = new RenderQueue();
        // Each round feeds one preview frame, queues it, counts one expected capture, renders and
        // captures, then waits for onFrame to bring pending back to zero.
        for (int i = 0; i < 3; i++) {
            // An NV21 frame uses 12 bits per pixel, so 640 * 480 * 3 / 2 = 460800 bytes, here all
            // zero.
            camera.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
            ScreenGrabberService.enqueueCameraFrame(640, 480, renderQueue, camera, 1f, 1f, 1f, 0f, 0f, 0, 0, 0, 0);
            pending.incrementAndGet();
            // render() first: it initializes the renderer that the queued camera frame needs.
            ScreenGrabberService.render();
            renderQueue.run();
            ScreenGrabberService.captureFrame();
            await();
        }
        System.out.println("renderer: " + RendererState.describe());
        ScreenGrabberService.stop();
        ScreenGrabberService.release();

        core.logout();
        // Reads the same session object after logout to print whether its account still counts as
        // logged in.
        System.out.println("logged in after logout: " + session.getAccount().getState().isLoggedIn());
        server.stop();
    }

    /**
     * Idles the main looper every 10 ms so callbacks posted to it run, with a deadline 10000 ms
     * after the call.
     */
    private void await() throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (pending.get() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Has no exit condition: it idles the looper fifty times, 20 ms apart, about one second in
     * total, for UI work that has nothing to count.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Joins the text of every TextView under the view, depth first, as " [text]" pieces; for
     * example, a group holding TextViews "A" and "B" gives " [A] [B]".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        final StringBuilder text = new StringBuilder();
        // The instanceof test in the loop condition makes a view that is neither a TextView nor a
        // group return "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
