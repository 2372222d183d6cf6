/*
 * Runs tasks on daemon threads from an unbounded cached pool, so they do not keep the JVM alive.
 * running maps each submitted task to its Future so cancel can find it; a task removes itself when
 * it ends, and cancel removes it first.
 */
package t3.utils.docsview;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a view's documents tasks on background threads; a cancelled task is interrupted.
 */
public class TaskManager {
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "DocsTask");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * A concurrent map, since pool threads remove entries while other threads submit and cancel.
     */
    private final Map<DocsTask, Future<?>> running = new ConcurrentHashMap<>();

    public void submit(DocsTask task) {
        running.put(task, executor.submit(() -> {
            try {
                task.run();
            } finally {
                running.remove(task);
            }
        }));
    }

    public void cancel(DocsTask task) {
        Future<?> future = running.remove(task);
        if (future != null) {
            // true interrupts the thread if the task is running; a task that has not started yet
            // never runs.
            future.cancel(true);
        }
    }
}
