package t3.utils.gui.snapshot;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * A rendering request waiting in a snapshot queue: the caller's request future, which is done
 * once the caller no longer waits, and the future for the PNG bytes.
 */
final class PendingRequest {

  final SnapshotQueue queue;
  final CompletableFuture requestId;
  /**
   * Not final: it is set after construction and supplies the scene to render.
   */
  Supplier sceneSupplier;
  final CompletableFuture result = new CompletableFuture<>();

  PendingRequest(SnapshotQueue queue, CompletableFuture requestId) {
    this.queue = queue;
    this.requestId = requestId;
  }

  /**
   * True once the caller's future is done, whether or not result is complete.
   */
  boolean isDone() {
    return requestId.isDone();
  }
}
