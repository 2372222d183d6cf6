package t3.utils.docsview;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.pmw.tinylog.Logger;

import t3.utils.progress.ProgressTask;

/**
 * Work on documents run in the background: it reports its result message, or its error, to its
 * progress task, and others may wait for it to end.
 */
public class DocsTask implements Runnable {
    private final ProgressTask progress;
    private final Callable<String> work;
    /**
     * Counted down once in run's finally, so join returns after success and failure alike. If run
     * is never called, join waits forever.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    public DocsTask(ProgressTask progress, Callable<String> work) {
        this.progress = progress;
        this.work = work;
    }

    /**
     * A task that reports to no progress task; its work shows its own outcome.
     */
    public DocsTask(Callable<String> work) {
        this(null, work);
    }

    @Override
    public void run() {
        try {
            String result = work.call();
            // With no progress task the result message is dropped; the work shows its own outcome.
            if (progress != null) {
                progress.succeeded(result);
            }
        } catch (Exception e) {
            if (progress == null) {
                // Without a progress task the error is only logged.
                Logger.error(e, "A documents task failed");
            } else {
                progress.failed(e);
            }
        } finally {
            finished.countDown();
        }
    }

    /**
     * Waits until the task has run.
     */
    public void join() throws InterruptedException {
        finished.await();
    }
}
