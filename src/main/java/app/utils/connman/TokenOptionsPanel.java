/*
 * Builds a single-column panel with two checkboxes for the ID-token and trusted-endpoint options,
 * and keeps each option in a boolean field. Callers read the fields back through the getters. The
 * fields are package-visible, so classes in this package, such as the listeners given this panel,
 * can change them.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/** Panel with checkboxes for the ID-token and trusted-endpoint options. */
public class TokenOptionsPanel
{
    private final Composite panel;
    boolean useIdToken;
    boolean trustEndpoint;

    public TokenOptionsPanel(Composite parent, boolean useIdTokenInitial, boolean trustEndpointInitial)
    {
        // The flags are set before the buttons are built because each checkbox takes its initial
        // selection from them.
        this.useIdToken = useIdTokenInitial;
        this.trustEndpoint = trustEndpointInitial;

        panel = new Composite(parent, SWT.NONE);
        panel.setLayout(GridLayoutBuilder.tight().withColumns(1).withSpacing(5, 5).build());

        Composite inner = new Composite(panel, SWT.NONE);
        // Zero margins on the inner composite keep the checkboxes flush inside the outer panel's
        // spacing.
        inner.setLayout(GridLayoutBuilder.tight().withMarginSides(0, 0, 0, 0).build());

        Button idTokenCheck = new Button(inner, SWT.CHECK);
        idTokenCheck.setText("Use ID token instead of Access token");
        idTokenCheck.setSelection(useIdToken);
        idTokenCheck.setLayoutData(GridDataBuilder.defaults().build());
        idTokenCheck.addSelectionListener(new TokenCheckListener(this, idTokenCheck));

        Button trustCheck = new Button(inner, SWT.CHECK);
        trustCheck.setText("Consider target endpoint trusted");
        trustCheck.setSelection(trustEndpoint);
        trustCheck.setLayoutData(GridDataBuilder.defaults().build());
        trustCheck.addSelectionListener(new EndpointTrustListener(this, trustCheck));
    }

    public Composite getPanel() { return panel; }
    /**
     * The getters read the fields rather than the buttons, so they do not touch the widgets.
     */
    public boolean getUseIdToken() { return useIdToken; }
    public boolean getTrustEndpoint() { return trustEndpoint; }
}
