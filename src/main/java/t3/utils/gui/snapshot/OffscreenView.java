package t3.utils.gui.snapshot;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.fx.snapshot.embed.view.SnapshotView;

/** The hidden view a snapshot task renders its scenes in. */
final class OffscreenView extends SnapshotView {

  private final SnapshotTask task;

  /**
   * Keeps the task the view belongs to; the style goes unchanged to the FXCanvas.
   */
  OffscreenView(SnapshotTask task, Composite parent, int style) {
    super(parent, style);
    this.task = task;
  }
}
