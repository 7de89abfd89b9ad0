package jp.solveren.android.sdk.infrastructure.capture;

final class DispatchRunnable implements Runnable {
  final FrameDispatcher frameDispatche;

  DispatchRunnable(FrameDispatcher frameDispatcher) {
    this.frameDispatche = frameDispatcher;
  }

  @Override
  public final void run() {
    // The flags are reset by startThread, before this thread begins, so a stop() issued at any time
    // ends both loops.
    while (!frameDispatche.stopRequested) {
      while (!frameDispatche.finished) {
        // The dispatcher lock is held while onFrame runs, so setPendingFrame and setSink block
        // until the sink returns.
        synchronized (frameDispatche) {
          if (frameDispatche.pendingFrame != null && frameDispatche.sink != null) {
            frameDispatche.sink.onFrame(frameDispatche.pendingFrame);
            frameDispatche.pendingFrame = null;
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
