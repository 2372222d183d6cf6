/*
 * Edits one connection's SSH tunnel settings with a checkbox and six labelled text fields laid out
 * in a two-column grid. setSshTunnel builds a new settings object from the one given and fills the
 * fields from it. applyChanges writes the fields back into that same object, and getSshTunnel
 * returns it. The caller's own object is not written to; callers should call applyChanges before
 * getSshTunnel.
 */
package t3.utils.ssh;

import org.apache.commons.lang3.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The SSH Tunnel tab: whether the connection goes through an SSH server, the server, and the
 * password or private key to sign in with; applyChanges writes the fields into the settings.
 */
public class SshTunnelEditor extends Composite {
    private final Button enabled;
    private final Text host;
    private final Text port;
    private final Text username;
    private final Text password;
    private final Text privateKeyFile;
    private final Text passphrase;
    /**
     * Starts as default settings, so applyChanges before any setSshTunnel writes into a fresh
     * object.
     */
    private SshTunnelSettings sshTunnel = new SshTunnelSettings();

    public SshTunnelEditor(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(GridLayoutBuilder.blank().withColumns(2).withMargins(10, 10).withSpacing(10, 5).build());
        enabled = new Button(this, SWT.CHECK);
        enabled.setText("Use SSH tunnel");
        enabled.setLayoutData(GridDataBuilder.create().span(2, 1).build());
        host = field("SSH Address:", SWT.BORDER);
        port = field("SSH Port:", SWT.BORDER);
        username = field("SSH Username:", SWT.BORDER);
        password = field("SSH Password:", SWT.BORDER | SWT.PASSWORD);
        privateKeyFile = field("Private Key File:", SWT.BORDER);
        passphrase = field("Passphrase:", SWT.BORDER | SWT.PASSWORD);
        // Ticking or clearing the checkbox enables or disables all six fields together.
        enabled.addListener(SWT.Selection, e -> updateEnabled());
    }

    /**
     * Each call adds a label and then a text, so each pair fills one row of the two columns; the
     * order of the calls sets the row order.
     */
    private Text field(String label, int style) {
        new Label(this, SWT.NONE).setText(label);
        Text text = new Text(this, style);
        text.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());
        return text;
    }

    private void updateEnabled() {
        // Disabled fields keep their text, and applyChanges still writes them even when the tunnel
        // is off.
        for (Text text : new Text[] {host, port, username, password, privateKeyFile, passphrase}) {
            text.setEnabled(enabled.getSelection());
        }
    }

    public void setSshTunnel(SshTunnelSettings sshTunnel) {
        // A null argument gives default settings instead of failing.
        this.sshTunnel = sshTunnel != null ? new SshTunnelSettings(sshTunnel) : new SshTunnelSettings();
        enabled.setSelection(this.sshTunnel.isEnabled());
        host.setText(this.sshTunnel.getHost());
        port.setText(String.valueOf(this.sshTunnel.getPort()));
        username.setText(this.sshTunnel.getUsername());
        password.setText(this.sshTunnel.getPassword());
        privateKeyFile.setText(this.sshTunnel.getPrivateKeyFile());
        passphrase.setText(this.sshTunnel.getPassphrase());
        // Needed here because setSelection on the checkbox does not fire its Selection listener,
        // so the enabled state would otherwise not follow the loaded value.
        updateEnabled();
    }

    public void applyChanges() {
        sshTunnel.setEnabled(enabled.getSelection());
        sshTunnel.setHost(host.getText().trim());
        // Empty or non-numeric text falls back to 22, e.g. "abc" gives 22 and " 2222 " gives 2222.
        sshTunnel.setPort(NumberUtils.toInt(port.getText().trim(), 22));
        sshTunnel.setUsername(username.getText().trim());
        // The password and passphrase are not trimmed, so leading or trailing spaces stay part of
        // the secret.
        sshTunnel.setPassword(password.getText());
        sshTunnel.setPrivateKeyFile(privateKeyFile.getText().trim());
        sshTunnel.setPassphrase(passphrase.getText());
    }

    public SshTunnelSettings getSshTunnel() {
        // Returns the editor's own object, which holds field edits only after applyChanges.
        return sshTunnel;
    }
}
