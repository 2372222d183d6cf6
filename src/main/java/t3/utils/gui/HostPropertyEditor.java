/*
 * Lays out a host field, a "Port:" label and a port field in one borderless three-column panel,
 * which becomes the editor's control. setValue fills both fields from a ConnectionInfo. getValue
 * builds a new ConnectionInfo from their trimmed text.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.apache.commons.lang3.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.FieldDescriptor;
import t3.utils.connman.servers.ConnectionInfo;

/**
 * Edits a server address: a host field and a port field; an empty host reads as localhost.
 */
public class HostPropertyEditor<C> extends PropertyEditor<ConnectionInfo, C> {
    private final Text host;
    private final Text port;

    public HostPropertyEditor(Composite parent, FieldDescriptor<ConnectionInfo, C> property, Supplier<C> model) {
        super(parent, property, model);
        Composite panel = new Composite(parent, SWT.NONE);
        // Three columns: the host field, the label and the port field. The zero margins line the
        // panel up with the other editors' controls.
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        host = new Text(panel, SWT.BORDER);
        host.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(panel, SWT.NONE).setText("Port:");
        port = new Text(panel, SWT.BORDER);
        // The port field gets a fixed width hint of 60 pixels, while only the host column grows.
        port.setLayoutData(new GridData(60, SWT.DEFAULT));
        setControl(panel);
    }

    /**
     * The port field.
     */
    public Text getTextControl() {
        // This returns the port field, not the host field.
        return port;
    }

    @Override
    protected void setValue(ConnectionInfo value) {
        // A null value leaves both fields as they were.
        if (value != null) {
            host.setText(value.getHost());
            port.setText(String.valueOf(value.getPort()));
        }
    }

    @Override
    protected ConnectionInfo getValue() {
        String name = host.getText().trim();
        // A blank host becomes "localhost". A port that is not a whole number becomes 0: " 8080 "
        // gives 8080, but "80a" gives 0.
        return new ConnectionInfo(name.isEmpty() ? "localhost" : name, NumberUtils.toInt(port.getText().trim(), 0));
    }
}
