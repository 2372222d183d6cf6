package javafx.embed.swt;

import java.util.concurrent.CountDownLatch;

import javafx.scene.Scene;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import com.sun.javafx.application.PlatformImpl;

/**
 * Stands in for OpenJFX's {@code javafx.embed.swt.FXCanvas} (module javafx.swt), which no Maven
 * registry serves: an SWT canvas that, like the original, starts the JavaFX platform embedded in
 * the SWT display thread, so that thread is also the JavaFX application thread, and holds a scene.
 * Unlike the original it neither paints the scene nor passes input to it; the program only renders
 * its scenes off screen with {@link Scene#snapshot}.
 */
public class FXCanvas extends Canvas {
    private static boolean started;

    private Scene scene;

    public FXCanvas(Composite parent, int style) {
        super(parent, style);
        initFx();
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene newScene) {
        scene = newScene;
    }

    /**
     * Starts JavaFX on this thread, the SWT display thread, as the original does: the embedded
     * event-thread properties make the toolkit use the running SWT event loop.
     */
    private static synchronized void initFx() {
        if (started) {
            return;
        }
        System.setProperty("com.sun.javafx.application.type", "FXCanvas");
        System.setProperty("javafx.embed.isEventThread", "true");
        System.setProperty("javafx.embed.eventProc", "0");
        CountDownLatch startup = new CountDownLatch(1);
        PlatformImpl.startup(startup::countDown);
        try {
            startup.await();
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        started = true;
    }
}
