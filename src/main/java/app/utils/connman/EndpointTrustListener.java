/*
 * Copies the checkbox state into the panel's trustEndpoint field on every selection, so the field
 * always holds the latest click.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Keeps the panel's trusted-endpoint choice in step with its checkbox.
 */
class EndpointTrustListener extends SelectionAdapter {
    final TokenOptionsPanel owner;
    final Button checkbox;

    EndpointTrustListener(TokenOptionsPanel panel, Button checkbox) {
        owner = panel;
        this.checkbox = checkbox;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.trustEndpoint = checkbox.getSelection();
    }
}
