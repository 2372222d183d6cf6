/*
 * The fields are built in createDialogArea, filled from the "proxy" node in populateFields once
 * the contents exist, and written back only on OK. Cancel leaves the stored settings unchanged.
 */
package t3.utils.gui.dialogs.network;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * Edits the network proxy (host, port, user name and the hosts reached without it), kept in the
 * "proxy" preference node under the keys host, port, user and noProxy.
 */
public class ProxySettingsDialog extends BaseDialog {

  /**
   * Read once when the dialog is created, and shared by populateFields and okPressed.
   */
  private final PreferenceNode settings = AppSettings.getInstance().child("proxy");

  private Text hostText;
  private Text portText;
  private Text userText;
  private Text noProxyText;

  ProxySettingsDialog(Shell parentShell) {
    super(parentShell);
    setTitle("Proxy Settings");
  }

  /**
   * Opens the dialog and returns its return code (OK once the settings are saved).
   */
  public static int open(Shell parentShell) {
    return new ProxySettingsDialog(parentShell).open();
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);
    container.setLayout(GridLayoutBuilder.blank().withMargins(10, 10).withSpacing(10, 5).withColumns(2).withEqualWidth(false).build());

    hostText = createField(container, "Proxy host:");
    portText = createField(container, "Port:");
    // Only digits can be typed into the port.
    portText.addVerifyListener(e -> e.doit = e.text.chars().allMatch(Character::isDigit));
    // A deletion inserts empty text, and allMatch is true on no characters, so deleting is still
    // allowed. A paste such as "80a" is rejected as a whole.
    userText = createField(container, "User name:");
    noProxyText = createField(container, "No proxy for:");
    noProxyText.setToolTipText("Hosts reached directly, separated by commas");
    return container;
  }

  private Text createField(Composite parent, String label) {
    new Label(parent, SWT.NONE).setText(label);
    Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
    text.setLayoutData(GridDataBuilder.horizontal().grab(true, false).hint(300, SWT.DEFAULT).build());
    return text;
  }

  @Override
  protected void populateFields() {
    // Runs after the dialog area exists, so every Text field is already created.
    hostText.setText(settings.getString("host"));
    portText.setText(settings.getString("port"));
    userText.setText(settings.getString("user"));
    noProxyText.setText(settings.getString("noProxy"));
  }

  @Override
  protected void okPressed() {
    // The values are read before super.okPressed closes the dialog and disposes the fields. The
    // port is not trimmed because it can only hold digits.
    settings.putString("host", hostText.getText().trim());
    settings.putString("port", portText.getText());
    settings.putString("user", userText.getText().trim());
    settings.putString("noProxy", noProxyText.getText().trim());
    // Saved before closing, so a caller that sees OK reads the stored values.
    settings.save();
    super.okPressed();
  }
}
