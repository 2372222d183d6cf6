/*
 * Captures the scene shown in a hidden offscreen SWT view as PNG bytes, and repeats the capture
 * until the picture stops changing. The capture methods check that they run on the JavaFX
 * application thread. Each single capture waits on the display timer, snapshots the scene and
 * converts it on a shared worker pool. PNG encoding and hashing also run on that pool, and the
 * decision to stop or retry is posted back through Display.asyncExec.
 */
package t3.utils.gui.snapshot;

import com.oracle.truffle.js.runtime.SuppressFBWarnings;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.fx.snapshot.embed.view.SnapshotView;
import t3.utils.table.LayoutUtils;

/** Renders a JavaFX scene inside an SWT view */
public final class SnapshotTask {

  /**
   * One cached pool shared by every instance; it runs image conversion and PNG encoding off the UI
   * thread.
   */
  private static final ExecutorService executor =
      Executors.newCachedThreadPool(new RenderThreadFactory());
  private final SnapshotView view;

  /**
   * The view is created hidden inside the given composite and receives this task.
   */
  public SnapshotTask(Composite composite) {
    view = new OffscreenView(this, composite, SWT.NONE);
    view.setVisible(false);
  }

  /**
   * Reads the first eight bytes of the MD5 digest as one big-endian long, so equal PNG output
   * yields equal values.
   */
  @SuppressFBWarnings(
      value = "WEAK_MESSAGE_DIGEST_MD5",
      justification = "MD5 is only used for generating a hash code")
  private static long digestToLong(byte[] bytes) {
    try {
      return ByteBuffer.wrap(DigestUtils.md5(bytes)).getLong(0);
    } catch (Exception t) {
      throw new RuntimeException(t);
    }
  }

  /**
   * Encodes in memory; any I/O or encoder failure is rethrown unchecked.
   */
  private static byte[] toPngBytes(BufferedImage image) {
    try (ByteArrayOutputStream outStream = new ByteArrayOutputStream()) {
      ImageIO.write(image, "png", outStream);
      return outStream.toByteArray();
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Capture the attached scene into an image.
   *
   * @return a completable future containing the rendered image as a byte array.
   */
  public CompletableFuture capture() {
    if (!Platform.isFxApplicationThread()) {
      throw new IllegalThreadStateException(
          "This method shall only be called inside the main UI thread.");
    }
    CompletableFuture result = new CompletableFuture<>();
    // Seeds the loop with digest 0 and retry counter 0.
    captureUntilStable(result, 0, 0);
    return result;
  }

  /**
   * Compares each new PNG hash with the previous one; a match, or the retry limit, completes the
   * future with the latest bytes.
   */
  private void captureUntilStable(CompletableFuture result, long digest, int counter) {
    if (!Platform.isFxApplicationThread()) {
      throw new IllegalThreadStateException(
          "This method shall only be called inside the main UI thread.");
    }
    captureOnce()
        .whenComplete(
            (image, exception) -> {
              if (exception != null) {
                result.completeExceptionally((Throwable) exception);
              } else {
                // Swing image was successfully made.
                executor.submit(
                    () -> {
                      try {
                        byte[] pngBytes = toPngBytes((BufferedImage) image);
                        long newHash = digestToLong(pngBytes);
                        // The compare-or-retry step runs through Display.asyncExec, and the
                        // recursive call's thread check must pass there.
                        Display.getDefault()
                            .asyncExec(
                                () -> {
                                  // Counters run 0, 1, 2 and so on; at counter 6 the test 6 > 5
                                  // holds, so at most seven captures run before the bytes are
                                  // accepted even if unstable.
                                  if (newHash == digest || counter > 5) {
                                    result.complete(pngBytes);
                                  } else {
                                    captureUntilStable(result, newHash, counter + 1);
                                  }
                                });
                      } catch (Exception ex) {
                        LayoutUtils.fail(result, ex);
                      }
                    });
              }
            });
  }

  /**
   * Takes a single snapshot after a 500 ms display timer delay; the returned future completes with
   * a BufferedImage or an exception.
   */
  public CompletableFuture captureOnce() {
    if (!Platform.isFxApplicationThread()) {
      throw new IllegalThreadStateException(
          "This method shall only be called inside the main UI thread.");
    }
    CompletableFuture result = new CompletableFuture<>();

    Display.getDefault()
        .timerExec(
            500,
            () -> {
              try {
                // Passing null makes JavaFX allocate a new image sized to the scene.
                WritableImage fxImage = view.getSnapshotScene().snapshot(null);
                executor.submit(
                    () -> {
                      try {
                        LayoutUtils.complete(result, SwingFXUtils.fromFXImage(fxImage, null));
                      } catch (Exception ex) {
                        LayoutUtils.fail(result, ex);
                      }
                    });
              } catch (Exception ex) {
                // Snapshot or submission errors fail the future directly.
                result.completeExceptionally(ex);
              }
            });

    return result;
  }

  /**
   * SnapshotQueue passes null here to detach a scene after rendering.
   */
  public void setScene(Scene scene) {
    view.setScene(scene);
  }
}
