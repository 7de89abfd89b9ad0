package jp.solveren.android.sdk.infrastructure.capture;

/**
 * Dispatches frames to a frame sink.
 */
public final class FrameDispatcher {
    FrameSink sink;
    CapturedFrame pendingFrame;

    private Thread thread;
    boolean finished = false;
    boolean stopRequested = false;

    public final void startThread() {
        synchronized (this) {
            if (thread == null) {
                stopRequested = false;
                finished = false;
                thread = new Thread(new DispatchRunnable(this));
                thread.start();
            }
        }
    }

    /**
     * Only the latest frame is kept. A frame replaced before it is dispatched has its buffer
     * released here.
     */
    public final void setPendingFrame(CapturedFrame frame) {
        synchronized (this) {
            if (pendingFrame != null) {
                pendingFrame.getBuffer().release();
            }
            pendingFrame = frame;
        }
    }

    public final void setSink(FrameSink sink) {
        synchronized (this) {
            this.sink = sink;
        }
    }

    public final void stop() {
        // Both flags are set before the join so both loops in DispatchRunnable exit. The flags are
        // not volatile, and they are written outside the lock.
        stopRequested = true;
        finished = true;

        synchronized (this) {
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                }
                // Clearing the thread lets a later startThread create a new one.
                thread = null;
            }
        }
    }
}
