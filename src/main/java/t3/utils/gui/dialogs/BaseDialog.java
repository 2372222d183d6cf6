package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.table.LayoutUtils;

/**
 * Base of the application's dialogs: title, help id and initial size given up front,
 * populateFields run once the contents exist, heading and relayout for a dialog that grows after
 * it is shown.
 */
public abstract class BaseDialog extends TrayDialog {

  private String title;
  private String helpId;
  private Point dialogSize;

  protected BaseDialog(Shell parentShell) {
    super(parentShell);
  }

  /**
   * The style must be set here, before the shell is created; resizable adds both resize and
   * maximize.
   */
  protected BaseDialog(Shell parentShell, String helpId, boolean resizable) {
    super(parentShell);
    this.helpId = helpId;
    if (resizable)
      setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
  }

  /**
   * The window title, applied when the shell is configured.
   */
  protected void setTitle(String title) {
    this.title = title;
  }

  protected void setHelpId(String helpId) {
    this.helpId = helpId;
  }

  /**
   * Initial size in unscaled pixels; without it the dialog takes its preferred size.
   */
  protected void setDialogSize(int width, int height) {
    this.dialogSize = new Point(width, height);
  }

  /**
   * Sets the window title of an already created dialog.
   */
  protected void setHeading(String heading) {
    // Needs the shell, so it works only once the dialog has been created.
    getShell().setText(heading);
  }

  /**
   * Fills the controls from the edited model; runs once the dialog area and buttons exist.
   */
  protected void populateFields() {
  }

  /**
   * Lays out controls added after the dialog was created, growing the shell to fit them.
   */
  protected void relayout() {
    Shell shell = getShell();
    Point preferred = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    Point size = shell.getSize();
    // Only grows: each side takes the larger of the current and the preferred size, so this never
    // shrinks the dialog.
    shell.setSize(Math.max(size.x, preferred.x), Math.max(size.y, preferred.y));
    // Lays out all descendants so the added controls get their places.
    shell.layout(true, true);
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    if (title != null)
      newShell.setText(title);
  }

  @Override
  protected Control createContents(Composite parent) {
    Control contents = super.createContents(parent);
    // Runs after super, so both the dialog area and the button bar exist when fields are filled.
    populateFields();
    return contents;
  }

  @Override
  protected Point getInitialSize() {
    if (dialogSize == null)
      return super.getInitialSize();
    // The stored size is unscaled; it is scaled for the display only here, when the dialog opens.
    return new Point(LayoutUtils.scaleWidth(dialogSize.x), LayoutUtils.scaleHeight(dialogSize.y));
  }
}
