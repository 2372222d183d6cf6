/*
 * Runs each progress task's work on a cached pool of daemon threads named task-0, task-1 and so
 * on, which do not keep the program alive.
 */
package t3.utils.progress.runner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import t3.utils.progress.ProgressTask;

/**
 * Runs the work of progress tasks on background threads.
 */
public class TaskRunner {
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactoryBuilder().setDaemon(true).setNameFormat("task-%d").build());

    public void submit(ProgressTask task) {
        // The cast happens inside the pooled job, so work that is not a Runnable fails on the
        // worker thread.
        executor.execute(() -> ((Runnable) task.getTask()).run());
    }
}
