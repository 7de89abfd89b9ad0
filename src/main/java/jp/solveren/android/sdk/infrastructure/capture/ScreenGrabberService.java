/*
 * Keeps capture settings in static state and turns calls from other threads into tasks on
 * pendingTasks. render() runs those tasks in order on the rendering thread, then calls
 * native_beforeRender. Setters change captureConfig at once and queue a task that later sends the
 * config to native code, some of them after running native_initialize with the size from
 * setCameraSize. Until that size is set, render() returns 0 and the tasks wait. After rendering,
 * captureFrame takes a frame from native code and gives it to FrameDispatcher, whose thread passes
 * it to the sink set by setSink. Camera frame tasks go to a caller's RenderQueue instead.
 */
package jp.solveren.android.sdk.infrastructure.capture;

import java.util.concurrent.ConcurrentLinkedQueue;

import jp.solveren.android.sdk.infrastructure.NativeUtil;
import jp.solveren.android.sdk.infrastructure.camera.CameraDevice;
import jp.solveren.android.sdk.infrastructure.camera.CameraLens;
import jp.solveren.android.sdk.infrastructure.memory.RenderQueue;

public class ScreenGrabberService {
    /**
     * The camera size handed to native_initialize. setCameraSize always builds a new instance, so
     * one that has been published is never changed.
     */
    private static final class CameraConfig {
        public int width;
        public int height;
    }

    /**
     * Defaults are 20 frames per second, a 512x288 capture, and 160x90 thumb and menu sizes.
     * Queued tasks read these fields when they run, not when they were queued.
     */
    static final class CaptureConfig {
        public int frameRate = 20;
        public int captureWidth = 512;
        public int captureHeight = 288;
        public int thumbWidth = 160;
        public int thumbHeight = 90;
        public int menuWidth = 160;
        public int menuHeight = 90;
        public CaptureRegion captureRegion = new CaptureRegion();
        public boolean mirrored = false;
        /**
         * Field initializers run in textual order, so captureWidth and captureHeight already hold
         * 512 and 288 here. Moving this line above them would build the viewport from zeros.
         */
        public Viewport viewport = new Viewport(captureWidth, captureHeight);
    }

    /**
     * Kept here as well as in the dispatcher so that start tasks, running on the rendering thread,
     * can report onInitFailed. stop() clears both.
     */
    static FrameSink sink;

    /**
     * One dispatcher for the whole process. setSink starts its thread and stop ends it.
     */
    private static FrameDispatcher frameDispatcher = new FrameDispatcher();

    static CaptureConfig captureConfig = new CaptureConfig();
    /**
     * Volatile so that render(), on another thread, sees the instance setCameraSize publishes.
     * Null means no camera size yet, and render() then runs nothing.
     */
    static volatile CameraConfig cameraConfig = null;

    /**
     * A lock-free FIFO queue: setters on any thread add to it and render() polls it, so tasks run
     * in the order they were queued, each once.
     */
    private static ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();

    /**
     * Sets frame sink that is to receive captured frames.
     */
    public static void setSink(FrameSink sink) {
        // The sink is set before startThread, so the dispatch thread finds it on its first pass.
        // startThread does nothing while a thread already exists, so calling setSink again only
        // swaps the sink.
        ScreenGrabberService.sink = sink;
        frameDispatcher.setSink(sink);
        frameDispatcher.startThread();
    }

    /**
     * Queues no task. The next task that calls native_initialize uses this size.
     */
    public static void setCameraSize(int width, int height) {
        // The size is set before the config is published, so render() never sees it half made.
        CameraConfig config = new CameraConfig();
        config.width = width;
        config.height = height;
        cameraConfig = config;
    }

    /**
     * Only the sizes change here. The viewport keeps the thumb size it was built with until
     * setCaptureSize or setCaptureRegion rebuilds it, and the queued task sends that viewport
     * together with the new sizes.
     */
    public static void setPreviewSize(int thumb_width, int thumb_height, int menu_width, int menu_height) {
        captureConfig.thumbWidth = thumb_width;
        captureConfig.thumbHeight = thumb_height;
        captureConfig.menuWidth = menu_width;
        captureConfig.menuHeight = menu_height;
        pendingTasks.add(new ParameterUpdateTask());
    }

    /**
     * The viewport is rebuilt before the task is queued. StartCaptureTask initializes native
     * capture again, sends all parameters and starts capture, rather than only updating
     * parameters.
     */
    public static void setCaptureSize(int width, int height) {
        captureConfig.captureWidth = width;
        captureConfig.captureHeight = height;
        rebuildViewport();
        pendingTasks.add(new StartCaptureTask());
    }

    /**
     * Stores a newly constructed CaptureRegion, and the getters below also return newly
     * constructed objects, so callers never hold the instance inside captureConfig.
     */
    public static void setCaptureRegion(CaptureRegion region) {
        captureConfig.captureRegion = new CaptureRegion(region);
        rebuildViewport();
        pendingTasks.add(new ParameterRefreshTask());
    }

    public static CaptureRegion getCaptureRegion() {
        return new CaptureRegion(captureConfig.captureRegion);
    }

    public static Viewport getViewport() {
        return new Viewport(captureConfig.viewport);
    }

    /**
     * Derived from the region, the capture size and the thumb size. The parameter tasks read its
     * capture and display rectangles, so callers rebuild it before queuing their task, and the
     * task then reads rectangles that match the new region or size.
     */
    private static void rebuildViewport() {
        captureConfig.viewport
                = new Viewport(
                    captureConfig.captureRegion,
                    captureConfig.captureWidth,
                    captureConfig.captureHeight,
                    captureConfig.thumbWidth,
                    captureConfig.thumbHeight);
    }

    /**
     * True when a region is set and the thumb is no wider than 4:3. For example, 160x90 gives 480
     * <= 360, which is false, while 120x90 gives 360 <= 360, which is true.
     */
    public static boolean isStandardAspect() {
        return !captureConfig.captureRegion.isEmpty() && (captureConfig.thumbWidth * 3) <= (captureConfig.thumbHeight * 4);
    }

    /**
     * Goes to the given RenderQueue, not pendingTasks, so it runs when that queue is processed and
     * does not wait for setCameraSize. The task sends this width, height and lens facing along
     * with the device's current frame.
     */
    public static void enqueueCameraFrameWithPosition(int width, int height, RenderQueue queue, CameraDevice cameraDevice, CameraLens cameraLens, float captureScale, float originVerticalAlign, float originHorizontalAlign, float originVerticalAlignOffset, int thumbnailScrollHorizontalOffset, int thumbnailScrollVerticalOffset, int thumbnailScrollWidth, int thumbnailScrollHeight) {
        queue.enqueue(new CameraFramePositionTask(width, height, cameraDevice, cameraLens, captureScale, originVerticalAlign, originHorizontalAlign, originVerticalAlignOffset, thumbnailScrollHorizontalOffset, thumbnailScrollVerticalOffset, thumbnailScrollWidth, thumbnailScrollHeight));
    }

    /**
     * Also goes to the given RenderQueue. The task reads the frame and position from the device
     * together and sends the facing of the device's own lens.
     */
    public static void enqueueCameraFrame(int width, int height, RenderQueue queue, CameraDevice cameraDevice, float captureScale, float originVerticalAlign, float originHorizontalAlign, float originVerticalAlignOffset, float originHorizontalAlignOffset, int thumbnailScrollHorizontalOffset, int thumbnailScrollVerticalOffset, int thumbnailScrollWidth, int thumbnailScrollHeight) {
        queue.enqueue(new CameraFrameTask(width, height, cameraDevice, captureScale, originVerticalAlign, originHorizontalAlign, originVerticalAlignOffset, originHorizontalAlignOffset, thumbnailScrollHorizontalOffset, thumbnailScrollVerticalOffset, thumbnailScrollWidth, thumbnailScrollHeight));
    }

    /**
     * Queued. When render() runs it, native capture is initialized first, and the menu preview
     * starts only if that succeeds.
     */
    public static void startMenuPreview(int width, int height, int horizontalAlign, int verticalAlign) {
        pendingTasks.add(new StartMenuPreviewTask(width, height, horizontalAlign, verticalAlign));
    }

    /**
     * Queued like the others, so a stop issued after a start runs after it.
     */
    public static void stopCameraPreview() {
        pendingTasks.add(new StopCameraPreviewTask());
    }

    /**
     * Stops capturing and detaches the frame sink.
     */
    public static void stop() {
        // The sink is cleared in both places before the thread stops, so later start tasks report
        // no onInitFailed and the dispatcher has nothing to deliver to. Native capture is not
        // stopped here; release() does that.
        sink = null;
        frameDispatcher.setSink(null);
        frameDispatcher.stop();
    }

    /**
     * Queued. The task initializes native capture again and starts preview rendering with the
     * session's camera id.
     */
    public static void startCameraPreview(CameraSession cameraSource) {
        pendingTasks.add(new StartCameraPreviewTask(cameraSource));
    }

    /**
     * Runs the pending tasks, then prepares the frame for rendering.
     */
    public static int render() {
        // Without a camera size nothing is initialized or drained, and tasks stay queued for a
        // later call.
        if (cameraConfig == null) {
            return 0;
        }

        // Runs before the drain because each task queued here calls a native method.
        NativeUtil.ensureLoaded();

        Runnable runnable;
        // Polls until the queue is empty, so a task that another thread adds during the drain may
        // also run in this call.
        while ((runnable = pendingTasks.poll()) != null) {
            runnable.run();
        }

        // The result is returned as is. RenderTask treats a nonzero result as a frame to capture.
        return native_beforeRender();
    }

    /**
     * RefreshCaptureTask runs StartCaptureTask in place, so on the next render() native capture is
     * initialized, configured and started again.
     */
    public static void scheduleRefresh() {
        pendingTasks.add(new RefreshCaptureTask());
    }

    /**
     * Queued, so the extra frame is rendered and captured inside the next render() call, before
     * that call's own native_beforeRender.
     */
    public static void scheduleRender() {
        pendingTasks.add(new RenderTask());
    }

    public static void captureFrame() {
        // Needed here because captureFrame is called directly, not only from tasks that render()
        // runs.
        NativeUtil.ensureLoaded();

        // native_afterRender fills the frame, and only a true result passes it on. setPendingFrame
        // releases the buffer of any frame still waiting, so the dispatcher holds only the latest
        // frame.
        CapturedFrame frame = new CapturedFrame();
        if (native_afterRender(frame)) {
            frameDispatcher.setPendingFrame(frame);
        }
    }

    /**
     * Stops native capturing and releases its resources.
     */
    public static void release() {
        // Stop comes before finalize. pendingTasks and the dispatcher are left as they are.
        NativeUtil.ensureLoaded();
        native_stop();
        native_finalize();
    }

    /**
     * Returns whether native setup with the camera size succeeded. Each start task calls it again
     * before starting anything.
     */
    static native boolean native_initialize(int cameraWidth, int cameraHeight);

    static native void native_start();

    static native void native_stop();

    private static native void native_finalize();

    /**
     * Takes the whole configuration at once. The three tasks that call it pass identical
     * arguments, read from captureConfig when they run.
     */
    static native void native_updateCaptureParameters(
            int fps, int captureWidth, int captureHeight, int thumbWidth, int thumbHeight,
            int menuWidth, int menuHeight,
            int captureRectLeft, int captureRectTop, int captureRectWidth, int captureRectHeight,
            int displayRectLeft, int displayRectTop, int displayRectWidth, int displayRectHeight,
            int orientation, boolean isEmpty, boolean isMirrored, boolean isFlipX, boolean isFlipY);

    static native void native_startCameraPreviewRendering(int cameraId);

    static native void native_startCameraPreviewRenderingForMenu(int width, int height, int horizontalAlign, int verticalAlign);

    static native void native_stopCameraPreviewRendering();

    static native void native_stopCameraPreviewRenderingForMenu();

    private static native int native_beforeRender();

    private static native boolean native_afterRender(CapturedFrame slot);

    static native void native_setCameraFrame(boolean isAvailable, int cameraType, int previewType, byte[] buffer, int cameraWidth, int cameraHeight, float captureScale, float originVerticalAlign, float originHorizontalAlign, float originVerticalAlignOffset, int thumbnailScrollHorizontalOffset, int thumbnailScrollVerticalOffset, int thumbnailScrollWidth, int thumbnailScrollHeight);

    static native void native_setCameraFrameWithPosition(boolean isAvailable, int cameraType, int previewType, byte[] buffer, int position, float captureScale, float originVerticalAlign, float originHorizontalAlign, float originVerticalAlignOffset, float originHorizontalAlignOffset, int thumbnailScrollHorizontalOffset, int thumbnailScrollVerticalOffset, int thumbnailScrollWidth, int thumbnailScrollHeight);

    /**
     * Sends every capture setting with the viewport as it is when the task runs, which may be
     * newer than when the task was queued.
     */
    private static final class ParameterUpdateTask implements Runnable {
        @Override
        public final void run() {
            native_updateCaptureParameters(
                    captureConfig.frameRate,
                    captureConfig.captureWidth,
                    captureConfig.captureHeight,
                    captureConfig.thumbWidth,
                    captureConfig.thumbHeight,
                    captureConfig.menuWidth,
                    captureConfig.menuHeight,
                    captureConfig.viewport.getCaptureRect().left,
                    captureConfig.viewport.getCaptureRect().top,
                    captureConfig.viewport.getCaptureRect().width(),
                    captureConfig.viewport.getCaptureRect().height(),
                    captureConfig.viewport.getDisplayRect().left,
                    captureConfig.viewport.getDisplayRect().top,
                    captureConfig.viewport.getDisplayRect().width(),
                    captureConfig.viewport.getDisplayRect().height(),
                    captureConfig.captureRegion.getOrientation(),
                    captureConfig.captureRegion.isEmpty(),
                    captureConfig.mirrored,
                    captureConfig.captureRegion.isFlipX(),
                    captureConfig.captureRegion.isFlipY());
        }
    }

    /**
     * Makes the same call as ParameterUpdateTask. setCaptureRegion queues this one after
     * rebuilding the viewport.
     */
    private static final class ParameterRefreshTask implements Runnable {
        @Override
        public final void run() {
            native_updateCaptureParameters(
                    captureConfig.frameRate,
                    captureConfig.captureWidth,
                    captureConfig.captureHeight,
                    captureConfig.thumbWidth,
                    captureConfig.thumbHeight,
                    captureConfig.menuWidth,
                    captureConfig.menuHeight,
                    captureConfig.viewport.getCaptureRect().left,
                    captureConfig.viewport.getCaptureRect().top,
                    captureConfig.viewport.getCaptureRect().width(),
                    captureConfig.viewport.getCaptureRect().height(),
                    captureConfig.viewport.getDisplayRect().left,
                    captureConfig.viewport.getDisplayRect().top,
                    captureConfig.viewport.getDisplayRect().width(),
                    captureConfig.viewport.getDisplayRect().height(),
                    captureConfig.captureRegion.getOrientation(),
                    captureConfig.captureRegion.isEmpty(),
                    captureConfig.mirrored,
                    captureConfig.captureRegion.isFlipX(),
                    captureConfig.captureRegion.isFlipY());
        }
    }

    /**
     * Used for a new capture size and for a refresh. A failed initialization is reported to the
     * sink, if one is set, and nothing else happens. On success, parameters are sent before
     * native_start so capture begins with them.
     */
    private static final class StartCaptureTask implements Runnable {
        @Override
        public final void run() {
            boolean available = false;
            // Inside render() cameraConfig is already non-null, since render() returns before
            // draining otherwise and this class never sets it back to null.
            if (cameraConfig != null && native_initialize(cameraConfig.width, cameraConfig.height)) {
                available = true;
            } else {
                if (sink != null) {
                    sink.onInitFailed();
                }
                available = false;
            }

            if (available) {
                native_updateCaptureParameters(
                        captureConfig.frameRate,
                        captureConfig.captureWidth,
                        captureConfig.captureHeight,
                        captureConfig.thumbWidth,
                        captureConfig.thumbHeight,
                        captureConfig.menuWidth,
                        captureConfig.menuHeight,
                        captureConfig.viewport.getCaptureRect().left,
                        captureConfig.viewport.getCaptureRect().top,
                        captureConfig.viewport.getCaptureRect().width(),
                        captureConfig.viewport.getCaptureRect().height(),
                        captureConfig.viewport.getDisplayRect().left,
                        captureConfig.viewport.getDisplayRect().top,
                        captureConfig.viewport.getDisplayRect().width(),
                        captureConfig.viewport.getDisplayRect().height(),
                        captureConfig.captureRegion.getOrientation(),
                        captureConfig.captureRegion.isEmpty(),
                        captureConfig.mirrored,
                        captureConfig.captureRegion.isFlipX(),
                        captureConfig.captureRegion.isFlipY());
                native_start();
            }
        }
    }

    /**
     * Uses the same initialization check as StartCaptureTask, then starts preview rendering for
     * the session's camera id. The session is held until the task runs.
     */
    private static final class StartCameraPreviewTask implements Runnable {
        private final CameraSession cameraSource;

        StartCameraPreviewTask(CameraSession cameraSource) {
            this.cameraSource = cameraSource;
        }

        @Override
        public final void run() {
            boolean available = false;
            if (cameraConfig != null && native_initialize(cameraConfig.width, cameraConfig.height)) {
                available = true;
            } else {
                if (sink != null) {
                    sink.onInitFailed();
                }
                available = false;
            }

            if (available) {
                native_startCameraPreviewRendering(cameraSource.getCameraId());
            }
        }
    }

    /**
     * Holds the menu preview size and alignment until render() runs the task. The preview starts
     * only after a successful initialization.
     */
    private static final class StartMenuPreviewTask implements Runnable {
        private final int width;
        private final int height;
        private final int horizontalAlign;
        private final int verticalAlign;

        StartMenuPreviewTask(int width, int height, int horizontalAlign, int verticalAlign) {
            this.width = width;
            this.height = height;
            this.horizontalAlign = horizontalAlign;
            this.verticalAlign = verticalAlign;
        }

        @Override
        public final void run() {
            boolean available = false;
            if (cameraConfig != null && native_initialize(cameraConfig.width, cameraConfig.height)) {
                available = true;
            } else {
                if (sink != null) {
                    sink.onInitFailed();
                }
                available = false;
            }

            if (available) {
                native_startCameraPreviewRenderingForMenu(width, height, horizontalAlign, verticalAlign);
            }
        }
    }

    /**
     * Stops both camera previews, the one in the capture and the one in the menu.
     */
    private static final class StopCameraPreviewTask implements Runnable {
        @Override
        public final void run() {
            // Neither call is guarded here by cameraConfig or by an initialization result, so this
            // runs the same whether or not a preview was started.
            native_stopCameraPreviewRendering();
            native_stopCameraPreviewRenderingForMenu();
        }
    }

    /**
     * Builds the renderer again on the rendering thread, for example after its GL context was
     * recreated, the same way a new capture size does.
     */
    private static final class RefreshCaptureTask implements Runnable {
        @Override
        public final void run() {
            // Runs the start task at once on this thread rather than queueing it, so the work
            // happens in the same drain.
            new StartCaptureTask().run();
        }
    }

    /**
     * Renders and captures one frame more, for when the game draws none, so that the camera
     * preview still reaches the sink.
     */
    private static final class RenderTask implements Runnable {
        @Override
        public final void run() {
            // Renders inside the drain of render(). A nonzero result leads to captureFrame, which
            // fetches the frame through native_afterRender.
            if (native_beforeRender() != 0) {
                captureFrame();
            }
        }
    }

    /**
     * A camera frame of the camera size that native_initialize was given; its position tells the
     * renderer whether it already has the frame. The width and height are that camera size.
     */
    private static final class CameraFrameTask implements Runnable {
        /**
         * Values are fixed at enqueue time; only cameraDevice is read again when the task runs.
         */
        private final CameraDevice cameraDevice;
        private final float captureScale;
        private final float originVerticalAlign;
        private final float originHorizontalAlign;
        private final float originVerticalAlignOffset;
        private final float originHorizontalAlignOffset;
        private final int thumbnailScrollHorizontalOffset;
        private final int thumbnailScrollVerticalOffset;
        private final int thumbnailScrollWidth;
        private final int thumbnailScrollHeight;

        CameraFrameTask(int width, int height, CameraDevice cameraDevice, float captureScale, float originVerticalAlign, float originHorizontalAlign, float originVerticalAlignOffset, float originHorizontalAlignOffset, int thumbnailScrollHorizontalOffset, int thumbnailScrollVerticalOffset, int thumbnailScrollWidth, int thumbnailScrollHeight) {
            this.cameraDevice = cameraDevice;
            this.captureScale = captureScale;
            this.originVerticalAlign = originVerticalAlign;
            this.originHorizontalAlign = originHorizontalAlign;
            this.originVerticalAlignOffset = originVerticalAlignOffset;
            this.originHorizontalAlignOffset = originHorizontalAlignOffset;
            this.thumbnailScrollHorizontalOffset = thumbnailScrollHorizontalOffset;
            this.thumbnailScrollVerticalOffset = thumbnailScrollVerticalOffset;
            this.thumbnailScrollWidth = thumbnailScrollWidth;
            this.thumbnailScrollHeight = thumbnailScrollHeight;
        }

        @Override
        public final void run() {
            NativeUtil.ensureLoaded();
            byte[] frame;
            int position;
            // The frame and position are read under the device's monitor, so the pair matches for
            // any writer that locks the same object.
            synchronized (cameraDevice) {
                frame = cameraDevice.getFrame();
                position = cameraDevice.getPosition();
            }
            // A null frame is still sent, with isAvailable false. The lens facing comes from the
            // device, not from the caller.
            native_setCameraFrameWithPosition(frame != null, cameraDevice.getLens().getFacing(), cameraDevice.getPreviewFormat(), frame, position, captureScale, originVerticalAlign, originHorizontalAlign, originVerticalAlignOffset, originHorizontalAlignOffset, thumbnailScrollHorizontalOffset, thumbnailScrollVerticalOffset, thumbnailScrollWidth, thumbnailScrollHeight);
        }
    }

    /**
     * A camera frame of its own size, seen through the given lens.
     */
    private static final class CameraFramePositionTask implements Runnable {
        /**
         * Unlike CameraFrameTask, keeps the width and height it was given and a separate lens, and
         * reads the frame without a lock and without a position.
         */
        private final int width;
        private final int height;
        private final CameraDevice cameraDevice;
        private final CameraLens cameraLens;
        private final float captureScale;
        private final float originVerticalAlign;
        private final float originHorizontalAlign;
        private final float originVerticalAlignOffset;
        private final int thumbnailScrollHorizontalOffset;
        private final int thumbnailScrollVerticalOffset;
        private final int thumbnailScrollWidth;
        private final int thumbnailScrollHeight;

        CameraFramePositionTask(int width, int height, CameraDevice cameraDevice, CameraLens cameraLens, float captureScale, float originVerticalAlign, float originHorizontalAlign, float originVerticalAlignOffset, int thumbnailScrollHorizontalOffset, int thumbnailScrollVerticalOffset, int thumbnailScrollWidth, int thumbnailScrollHeight) {
            this.width = width;
            this.height = height;
            this.cameraDevice = cameraDevice;
            this.cameraLens = cameraLens;
            this.captureScale = captureScale;
            this.originVerticalAlign = originVerticalAlign;
            this.originHorizontalAlign = originHorizontalAlign;
            this.originVerticalAlignOffset = originVerticalAlignOffset;
            this.thumbnailScrollHorizontalOffset = thumbnailScrollHorizontalOffset;
            this.thumbnailScrollVerticalOffset = thumbnailScrollVerticalOffset;
            this.thumbnailScrollWidth = thumbnailScrollWidth;
            this.thumbnailScrollHeight = thumbnailScrollHeight;
        }

        @Override
        public final void run() {
            NativeUtil.ensureLoaded();
            byte[] frame = cameraDevice.getFrame();
            // Sends the width and height given at enqueue time. A null frame is sent with
            // isAvailable false.
            native_setCameraFrame(frame != null, cameraLens.getFacing(), cameraDevice.getPreviewFormat(), frame, width, height, captureScale, originVerticalAlign, originHorizontalAlign, originVerticalAlignOffset, thumbnailScrollHorizontalOffset, thumbnailScrollVerticalOffset, thumbnailScrollWidth, thumbnailScrollHeight);
        }
    }
}
