/*
 * Exercises the process-wide ScreenGrabberService through its static calls. It covers rendering
 * and capturing frames that reach a FrameSink on another thread, keeping only the latest frame
 * while no sink is attached, and reporting a refused initialization. It also covers previews and
 * queued camera frames reaching the renderer, and judging the standard aspect. Because all of this
 * state is static, startFromNothing resets the renderer and both configs before each test, and
 * detach removes the sink afterwards. RecordingSink collects whatever arrives so that assertions
 * can wait for it.
 */
package jp.solveren.android.sdk.infrastructure.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.ImageFormat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.solveren.android.sdk.infrastructure.camera.CameraDevice;
import jp.solveren.android.sdk.infrastructure.camera.CameraLens;
import jp.solveren.android.sdk.infrastructure.memory.RenderQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenGrabberServiceTest {
    private static final class RecordingSink implements FrameSink {
        /**
         * Copy-on-write lists, because frames are added on the delivering thread while the test
         * thread reads them.
         */
        final List<CapturedFrame> frames = new CopyOnWriteArrayList<CapturedFrame>();
        final List<Thread> threads = new CopyOnWriteArrayList<Thread>();
        final AtomicInteger initFailures = new AtomicInteger();

        @Override
        public void onFrame(CapturedFrame frame) {
            threads.add(Thread.currentThread());
            frames.add(frame);
        }

        @Override
        public void onInitFailed() {
            initFailures.incrementAndGet();
        }

        /**
         * Polls for up to 200 × 10 ms = 2 s, then waits 60 ms more so that a surplus frame would
         * still be counted before the exact size check. With count 0 it only waits and returns
         * null.
         */
        CapturedFrame await(int count) throws InterruptedException {
            for (int i = 0; i < 200 && frames.size() < count; i++) {
                Thread.sleep(10);
            }
            Thread.sleep(60);
            assertEquals(count, frames.size());
            return count == 0 ? null : frames.get(count - 1);
        }
    }

    private final RecordingSink sink = new RecordingSink();

    @Before
    public void startFromNothing() {
        // The service and the renderer are one per process: clear what an earlier test left.
        ScreenGrabberService.setCameraSize(640, 480);
        ScreenGrabberService.render();
        ScreenGrabberService.release();
        // Both configs are static, so they are reset here as well as the renderer.
        ScreenGrabberService.cameraConfig = null;
        ScreenGrabberService.captureConfig = new ScreenGrabberService.CaptureConfig();
    }

    @After
    public void detach() {
        ScreenGrabberService.stop();
    }

    private static void renderAndCapture() {
        ScreenGrabberService.render();
        ScreenGrabberService.captureFrame();
    }

    @Test
    public void capturesFramesToTheSink() throws Exception {
        ScreenGrabberService.setSink(sink);
        ScreenGrabberService.setCaptureSize(320, 180);
        // After the release in startFromNothing, render returns 0 until a camera size is set
        // again, even with a capture size present.
        assertEquals(0, ScreenGrabberService.render());
        ScreenGrabberService.setCameraSize(640, 480);
        assertEquals(1, ScreenGrabberService.render());
        ScreenGrabberService.captureFrame();
        CapturedFrame first = sink.await(1);
        assertEquals(320, first.getWidth());
        assertEquals(180, first.getHeight());
        // 320 × 180 pixels at four bytes each is 230,400 bytes.
        assertEquals(320 * 180 * 4, first.getBuffer().getData().length);
        // Delivery runs on a thread other than the test thread.
        assertNotSame(Thread.currentThread(), sink.threads.get(0));

        // Detached, frames wait and only the latest is kept until a sink is set again.
        ScreenGrabberService.stop();
        renderAndCapture();
        renderAndCapture();
        renderAndCapture();
        Thread.sleep(60);
        // So far, only the frame captured before the stop has been delivered.
        assertEquals(1, sink.frames.size());
        ScreenGrabberService.setSink(sink);
        // 3 × 1000 / 20 = 150. await(2) also proves that only one of the three held captures is
        // handed over once the sink returns.
        assertEquals(3 * 1000 / 20, sink.await(2).getTimestamp());

        ScreenGrabberService.release();
        // A second release makes render return 0 again. The capture that follows delivers nothing
        // and reports no init failure.
        assertEquals(0, ScreenGrabberService.render());
        ScreenGrabberService.captureFrame();
        sink.await(2);
        assertEquals(0, sink.initFailures.get());
    }

    @Test
    public void stopEndsTheDispatcherJustStartedOrWaitingForTheLock() throws Exception {
        FrameDispatcher dispatcher = new FrameDispatcher();
        // The get times out after 5 seconds, failing the test if either stop blocks.
        Executors.newSingleThreadExecutor().submit(() -> {
            dispatcher.startThread();
            dispatcher.stop();
            dispatcher.startThread();
            synchronized (dispatcher) {
                // Holding the dispatcher's monitor for 100 ms means its new thread, if it
                // synchronizes on the dispatcher, is still waiting for the lock when stop is
                // called.
                Thread.sleep(100);
                dispatcher.stop();
            }
            return null;
        }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void aRefusedInitializationReachesTheSink() throws Exception {
        ScreenGrabberService.setSink(sink);
        // With a camera height of 0, initialization is refused.
        ScreenGrabberService.setCameraSize(640, 0);
        ScreenGrabberService.setCaptureSize(320, 180);
        ScreenGrabberService.startCameraPreview(new CameraSession(1));
        renderAndCapture();
        // The refusal reaches the sink twice, across the preview start and the render and capture,
        // and no frame follows.
        assertEquals(2, sink.initFailures.get());
        sink.await(0);
    }

    @Test
    public void previewsAndCameraFramesReachTheRenderer() throws Exception {
        ScreenGrabberService.setCameraSize(64, 48);
        ScreenGrabberService.setCaptureSize(320, 180);
        ScreenGrabberService.startCameraPreview(new CameraSession(1));
        ScreenGrabberService.startMenuPreview(160, 90, 1, 2);
        ScreenGrabberService.render();
        assertTrue(RendererState.describe().contains("cameraPreview=1 menuPreview=160x90@1,2 cameraFrame=none"));

        CameraDevice device = new CameraDevice(CameraLens.FRONT, ImageFormat.NV21);
        // NV21 uses 12 bits per pixel: 64 × 48 × 3 / 2 = 4,608 bytes.
        byte[] frame = new byte[64 * 48 * 3 / 2];
        device.onPreviewFrame(frame, null);
        RenderQueue queue = new RenderQueue();
        // Enqueueing only queues the work; the renderer's state changes once queue.run() executes
        // it.
        ScreenGrabberService.enqueueCameraFrame(64, 48, queue, device, 1f, 0f, 0f, 0f, 0f, 0, 0, 0, 0);
        assertTrue(RendererState.describe().contains("cameraFrame=none"));
        queue.run();
        assertTrue(RendererState.describe().contains("cameraFrame=64x48#1/type1"));
        ScreenGrabberService.enqueueCameraFrameWithPosition(32, 24, queue, device, CameraLens.BACK, 1f, 0f, 0f, 0f, 0, 0, 0, 0);
        queue.run();
        assertTrue(RendererState.describe().contains("cameraFrame=32x24#-1/type0"));

        ScreenGrabberService.stopCameraPreview();
        // After stopCameraPreview, the next render shows both the camera preview and the menu
        // preview off.
        ScreenGrabberService.render();
        assertTrue(RendererState.describe().contains("cameraPreview=off menuPreview=off"));
    }

    @Test
    public void standardAspectNeedsARegionAndAThumbnailNoWiderThanFourToThree() {
        assertFalse(ScreenGrabberService.isStandardAspect());
        // 120 × 90 is exactly 4:3, but without a capture region the answer stays false.
        ScreenGrabberService.setPreviewSize(120, 90, 160, 90);
        assertFalse(ScreenGrabberService.isStandardAspect());
        ScreenGrabberService.setCaptureRegion(new CaptureRegion(new Rect(0, 0, 400, 300), 0, false, false));
        assertTrue(ScreenGrabberService.isStandardAspect());
        // 121 / 90 ≈ 1.344 is wider than 4 / 3 ≈ 1.333, so this size no longer counts as standard.
        ScreenGrabberService.setPreviewSize(121, 90, 160, 90);
        assertFalse(ScreenGrabberService.isStandardAspect());
    }
}
