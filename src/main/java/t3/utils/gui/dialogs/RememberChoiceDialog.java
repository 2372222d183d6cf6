package t3.utils.gui.dialogs;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.table.GridDataBuilder;

/**
 * ShellDialog with a "Remember my choice" check box below its custom area (as JFace
 * MessageDialogWithToggle); isRemembered tells whether it was ticked when a button was pressed.
 */
public class RememberChoiceDialog extends ShellDialog {

  private Button rememberBox;
  /**
   * Stays false when the dialog closes without a button press, such as through the window's close
   * box.
   */
  private boolean remembered;

  public RememberChoiceDialog(Shell parentShell, String title, Image titleImage, String message, int kind, String[] buttonLabels, int defaultIndex, Function decorator) {
    super(parentShell, title, titleImage, message, kind, buttonLabels, defaultIndex, decorator);
  }

  @Override
  protected Control createCustomArea(Composite parent) {
    // Any decorator control is built first, so the check box comes below it; the returned control
    // is not used.
    super.createCustomArea(parent);
    rememberBox = new Button(parent, SWT.CHECK);
    rememberBox.setText("Remember my choice");
    rememberBox.setLayoutData(GridDataBuilder.create().grab(true, false).indent(0, 5).build());
    // The check box becomes the custom area's control.
    return rememberBox;
  }

  @Override
  protected void buttonPressed(int buttonId) {
    // Read before super.buttonPressed closes the dialog and disposes the check box.
    remembered = rememberBox.getSelection();
    super.buttonPressed(buttonId);
  }

  public boolean isRemembered() {
    return remembered;
  }
}
