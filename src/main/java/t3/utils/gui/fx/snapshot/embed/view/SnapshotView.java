package t3.utils.gui.fx.snapshot.embed.view;

import javafx.embed.swt.FXCanvas;
import javafx.scene.Scene;

import org.eclipse.swt.widgets.Composite;

/** An FXCanvas holding a scene to be rendered into snapshots. */
public class SnapshotView extends FXCanvas {

  public SnapshotView(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * The scene currently set on the canvas; null until one is set.
   */
  public Scene getSnapshotScene() {
    return getScene();
  }
}
