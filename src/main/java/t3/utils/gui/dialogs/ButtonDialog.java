package t3.utils.gui.dialogs;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog offering a row of buttons (the unsaved-changes prompt with "Discard All");
 * open returns the index of the pressed button, -1 when closed.
 */
public class ButtonDialog extends ShellDialog {

  /**
   * The order of buttonLabels gives the indices open returns; defaultIndex picks the default
   * button.
   */
  public ButtonDialog(Shell parentShell, String title, Image titleImage, String message, int kind, String[] buttonLabels, int defaultIndex) {
    super(parentShell, title, titleImage, message, kind, buttonLabels, defaultIndex);
  }
}
