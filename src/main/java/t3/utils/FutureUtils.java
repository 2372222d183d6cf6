package t3.utils;

import java.util.function.Consumer;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/**
 * Callbacks on Guava futures; they run on the thread that completes the future.
 */
public final class FutureUtils {

    private FutureUtils() {
    }

    /**
     * Calls onSuccess with the result or onFailure with the error once the future is done.
     */
    public static <T> void whenDone(ListenableFuture<T> future, Consumer<? super T> onSuccess, Consumer<Throwable> onFailure) {
        Futures.addCallback(future, new FutureCallback<T>() {
            @Override
            public void onSuccess(T result) {
                onSuccess.accept(result);
            }

            @Override
            public void onFailure(Throwable t) {
                onFailure.accept(t);
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Calls onSuccess with the result when the future succeeds; a failure is left to whoever else
     * holds the future.
     */
    public static <T> void onSuccess(ListenableFuture<T> future, Consumer<? super T> onSuccess) {
        // The failure consumer does nothing, so an error isn't reported through this call.
        whenDone(future, onSuccess, error -> {
        });
    }
}
