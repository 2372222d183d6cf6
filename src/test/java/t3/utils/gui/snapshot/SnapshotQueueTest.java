/*
 * Renders a JavaFX scene to PNG bytes through a SnapshotQueue created on an SWT shell, and reads
 * the bytes back with ImageIO. An empty scene supplier must complete the future at once with null.
 * A red 40 by 30 scene must finish in time and come back with that width and colour.
 */
package t3.utils.gui.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static t3.testing.Ui.waitFor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javafx.scene.Scene;
import javafx.scene.layout.StackPane;

import javax.imageio.ImageIO;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A JavaFX scene rendered off screen to PNG inside the SWT program.
 */
public class SnapshotQueueTest {

	@Test
	public void rendersSceneWithInjectedStylesheet() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		SnapshotQueue queue = new SnapshotQueue(shell);

		// The future passed in is the one returned, already completed when no scene is given.
		CompletableFuture none = queue.render(Optional::empty, new CompletableFuture<>());
		assertTrue(none.isDone());
		assertNull(none.get());

		long start = System.currentTimeMillis();
		CompletableFuture png = queue.render(() -> {
			StackPane pane = new StackPane();
			StylesheetInjector.inject(pane, ".root { -fx-background-color: #ff0000; }");
			return Optional.of(new Scene(pane, 40, 30));
		}, new CompletableFuture<>());
		waitFor(png::isDone);
		// two equal captures end it well before the seven-capture limit (3.5 s)
		assertTrue(System.currentTimeMillis() - start < 3000);

		BufferedImage image = ImageIO.read(new ByteArrayInputStream((byte[]) png.get()));
		assertEquals(40, image.getWidth());
		// The centre pixel reads as opaque red in ARGB, which shows the injected stylesheet was
		// applied before the capture.
		assertEquals(0xffff0000, image.getRGB(20, 15));
		shell.dispose();
	}
}
