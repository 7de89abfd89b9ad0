package jp.solveren.android.sdk.infrastructure.memory;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Tasks that must run on the thread that renders, such as camera frames for the renderer. Tasks
 * may be enqueued from any thread; the rendering thread runs them, in order, with run() (or hands
 * the queue to its GLSurfaceView.queueEvent).
 */
public final class RenderQueue implements Runnable {
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

    public void enqueue(Runnable task) {
        tasks.add(task);
    }

    /**
     * Runs the tasks enqueued so far.
     */
    @Override
    public void run() {
        Runnable task;
        // Drains until the queue is empty, so tasks enqueued while this loop runs also run in this
        // pass.
        while ((task = tasks.poll()) != null) {
            // A task that throws stops the loop; the remaining tasks stay queued for the next
            // run().
            task.run();
        }
    }
}
