package t3.utils.gui.snapshot;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.scene.Scene;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

/** A Composite used to render a series of JavaFX scenes into images. */
public final class SnapshotQueue extends Composite {

  private Deque idleRenderers = new ArrayDeque<>();
  private Deque pendingRequests = new ArrayDeque<>();

  /** Create a new rendering queue bound to the given composite. */
  public SnapshotQueue(Composite parent) {
    super(parent, SWT.NONE);
    setVisible(false);
    setSize(0, 0);
    // Ten renderers are made up front, so at most ten captures run at once; further requests wait
    // in the queue.
    IntStream.range(0, 10).forEach(n -> idleRenderers.add(new SnapshotTask(this)));
  }

  /**
   * Submit a new rendering task to the queue.
   *
   * @param sceneSupplier used to obtain the scene to render.
   * @param requestId future that is associated with the rendering request.
   * @return a future that will be completed with the PNG bytes, or null when no scene was supplied.
   */
  public synchronized CompletableFuture render(
      Supplier sceneSupplier, CompletableFuture requestId) {

    PendingRequest pendingRequest = new PendingRequest(this, requestId);
    if (!pendingRequest.isDone()) {
      pendingRequest.sceneSupplier = sceneSupplier;
      // push and pop both work on the head, so the newest request is served first.
      pendingRequests.push(pendingRequest);
      processQueue();
    }

    return pendingRequest.result;
  }

  private synchronized void processQueue() {
    if (!Platform.isFxApplicationThread()) {
      throw new IllegalThreadStateException(
          "This method shall only be called inside the main UI thread.");
    }
    // With no idle renderer the request stays queued; the callback below calls this again when a
    // renderer is freed.
    if (pendingRequests.isEmpty() || idleRenderers.isEmpty()) {
      return;
    }

    PendingRequest pendingRequest = (PendingRequest) pendingRequests.pop();
    // The supplier is only called once a renderer is free, so scenes are not built for requests
    // that are still waiting.
    Optional sceneOptional = (Optional) pendingRequest.sceneSupplier.get();

    // No scene to render: complete the request with null and move on to the next one.
    if (!sceneOptional.isPresent()) {
      pendingRequest.result.complete(null);
      // Each skipped request adds a stack frame, so a long run of skips nests that deep.
      processQueue();
      return;
    }

    // The request may already be done by now; skip it and continue with the next one.
    if (pendingRequest.isDone()) {
      processQueue();
      return;
    }

    SnapshotTask renderer = (SnapshotTask) idleRenderers.pop();
    renderer.setScene((Scene) sceneOptional.get());
    renderer
        .capture()
        .whenComplete(
            (image, exception) -> {
              try {
                if (exception != null) {
                  pendingRequest.result.completeExceptionally((Throwable) exception);
                  // Returning here still runs the finally block, so the renderer goes back to the
                  // pool on failure too.
                  return;
                } else {
                  pendingRequest.result.complete(image);
                  renderer.setScene(null);
                }
              } catch (Exception ex) {
                Logger.error(ex, "Unexpected exception while completing rendering task.");
              } finally {
                // Returning the renderer before processQueue lets the next waiting request take
                // it.
                idleRenderers.push(renderer);
                processQueue();
              }
            });
  }
}
