package t3.utils.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows native SWT message boxes; forKind gives the MessageBox style (icon and OK button) of a
 * MessageKind.
 */
public final class MessageBoxes {

  private static final MessageBoxes INSTANCE = new MessageBoxes();

  private MessageBoxes() {
  }

  public static MessageBoxes getInstance() {
    return INSTANCE;
  }

  public int forKind(MessageKind kind) {
    // A switch expression without default: adding a MessageKind constant fails to compile until a
    // case is added here.
    return switch (kind) {
      case ERROR -> SWT.ICON_ERROR | SWT.OK;
      case WARNING -> SWT.ICON_WARNING | SWT.OK;
    };
  }

  /**
   * Returns the SWT id of the button that closed the box.
   */
  public static int show(Shell shell, String title, String message, int style) {
    MessageBox box = new MessageBox(shell, style);
    box.setText(title);
    box.setMessage(message);
    // Blocks until the box is closed.
    return box.open();
  }
}
