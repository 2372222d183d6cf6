package t3.utils;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

/**
 * Runs a task on its own named {@link BackgroundTask} and hands back a Guava future for it.
 */
public final class Async {

    private Async() {
    }

    public static <T> ListenableFuture<T> run(Callable<T> task, String name) {
        // The future completes when the thread runs this task and the callable returns or throws.
        ListenableFutureTask<T> future = ListenableFutureTask.create(task);
        // The thread is a daemon, so a task still running doesn't keep the program from exiting.
        new BackgroundTask(future, name).start();
        return future;
    }

    /**
     * Same as {@link FutureUtils#whenDone}.
     */
    public static <T> void addCallback(ListenableFuture<T> future, Consumer<? super T> onSuccess, Consumer<Throwable> onFailure) {
        FutureUtils.whenDone(future, onSuccess, onFailure);
    }
}
