package jp.solveren.android.sdk.infrastructure.capture;

/**
 * Dispatches frames to a frame sink.
 */
public final class FrameDispatcher {
    FrameSink sink;
    CapturedFrame pendingFrame;

    private Thread thread;
    volatile boolean finished = false;
    volatile boolean stopRequested = false;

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
        synchronized (this) {
            // Both flags are set before the wait so both loops in DispatchRunnable exit. They are
            // set under the lock, so a startThread cannot reset them first, and they are volatile,
            // so the thread sees them.
            stopRequested = true;
            finished = true;

            if (thread != null) {
                Thread stopping = thread;
                boolean interrupted = false;
                // wait releases the lock, so a thread blocked on it can reach its end.
                while (stopping.isAlive()) {
                    try {
                        wait(20);
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                // Clearing the thread lets a later startThread create a new one. Another stop may
                // have cleared it, and a startThread replaced it, while the lock was released.
                if (thread == stopping) {
                    thread = null;
                }
            }
        }
    }
}
