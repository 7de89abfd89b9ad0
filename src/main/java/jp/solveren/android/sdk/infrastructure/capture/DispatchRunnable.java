package jp.solveren.android.sdk.infrastructure.capture;

final class DispatchRunnable implements Runnable {
  final FrameDispatcher frameDispatcher;

  DispatchRunnable(FrameDispatcher frameDispatcher) {
    this.frameDispatcher = frameDispatcher;
  }

  @Override
  public final void run() {
    // The flags are reset by startThread, before this thread begins, so a stop() issued at any time
    // ends both loops.
    while (!frameDispatcher.stopRequested) {
      while (!frameDispatcher.finished) {
        // The dispatcher lock is held while onFrame runs, so setPendingFrame and setSink block
        // until the sink returns.
        synchronized (frameDispatcher) {
          if (frameDispatcher.pendingFrame != null && frameDispatcher.sink != null) {
            frameDispatcher.sink.onFrame(frameDispatcher.pendingFrame);
            frameDispatcher.pendingFrame = null;
          }
        }
        try {
          // The loop polls every 20 ms, so at most about 50 frames per second reach the sink.
          Thread.sleep(20);
        } catch (InterruptedException e) {}
      }
    }
  }
}
