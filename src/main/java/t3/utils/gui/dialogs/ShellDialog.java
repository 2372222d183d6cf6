package t3.utils.gui.dialogs;

import java.util.function.Function;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * JFace MessageDialog whose custom area, when a decorator is given, is the control that the
 * decorator builds when applied to the area's parent composite.
 */
public class ShellDialog extends MessageDialog {

  /**
   * Null keeps MessageDialog's own custom area.
   */
  private final Function decorator;

  public ShellDialog(Shell parentShell, String title, Image titleImage, String message, int kind, String[] buttonLabels, int defaultIndex) {
    this(parentShell, title, titleImage, message, kind, buttonLabels, defaultIndex, null);
  }

  public ShellDialog(Shell parentShell, String title, Image titleImage, String message, int kind, String[] buttonLabels, int defaultIndex, Function decorator) {
    super(parentShell, title, titleImage, message, kind, buttonLabels, defaultIndex);
    this.decorator = decorator;
  }

  @Override
  protected Control createCustomArea(Composite parent) {
    if (decorator == null)
      return super.createCustomArea(parent);
    // The decorator's result replaces the default area and must be a Control, or this cast throws
    // ClassCastException.
    return (Control) decorator.apply(parent);
  }
}
