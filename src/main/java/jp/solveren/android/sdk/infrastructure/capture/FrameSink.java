package jp.solveren.android.sdk.infrastructure.capture;

/**
 * Receives the captured frames, on the frame dispatcher's thread.
 */
public interface FrameSink {
    /**
     * The sink owns the frame and calls release() on its buffer when it is done with it.
     */
    void onFrame(CapturedFrame frame);

    /**
     * The renderer refused to initialize, on the thread that calls ScreenGrabberService.render().
     */
    void onInitFailed();
}
