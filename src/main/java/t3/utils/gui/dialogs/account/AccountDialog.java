/*
 * Builds a two-column grid of name and value labels for the account's e-mail, licence and edition.
 * The only button is Close, which carries OK_ID, so closing it returns OK.
 */
package t3.utils.gui.dialogs.account;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.common.account.AccountDetails;
import t3.common.license.LicenseState;
import t3.utils.AppInfo;
import t3.utils.gui.dialogs.account.pages.AccountPage;
import t3.utils.gui.dialogs.connection.account.AccountSession;

/**
 * Shows the signed-in account's e-mail and the licence state (page PROFILE_AND_LICENSE).
 */
public class AccountDialog extends Dialog {

  AccountDialog(Shell parentShell) {
    super(parentShell);
  }

  /**
   * Opens the dialog; it has the one page, PROFILE_AND_LICENSE.
   */
  public static int open(Shell parentShell, AccountPage page) {
    return new AccountDialog(parentShell).open();
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText("Account");
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    ((GridLayout) area.getLayout()).numColumns = 2;

    // The account details are null when no one is signed in, which shows "Not signed in" instead.
    AccountDetails details = AccountSession.getAccountDetails();
    LicenseState license = AppInfo.getLicenseState();
    addRow(area, "E-mail:", details != null ? details.getEmail() : "Not signed in");
    addRow(area, "License:", license.getDisplayInfoString());
    addRow(area, "Edition:", license.getEdition().displayString());
    return area;
  }

  /**
   * Each call adds one grid row: a plain name label, then a wrapping value label that fills the
   * second column.
   */
  private static void addRow(Composite parent, String name, String value) {
    new Label(parent, SWT.NONE).setText(name);
    Label valueLabel = new Label(parent, SWT.WRAP);
    valueLabel.setText(value);
    valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Only a Close button is created, and it is the default button.
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
  }
}
