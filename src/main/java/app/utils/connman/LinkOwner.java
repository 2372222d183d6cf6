package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

import t3.utils.table.GridDataBuilder;

/**
 * The name row of the connection dialog: the name, a toggle that links it to the URI's server,
 * and a link to the connection-string documentation.
 */
class LinkOwner {
    static final String URI_HELP = "https://www.mongodb.com/docs/manual/reference/connection-string/";

    final Text nameText;
    final Button toggleButton;
    final LinkHandler linkHandler;

    /**
     * Adds its widgets to a parent with a three-column grid.
     */
    LinkOwner(Composite parent, Text uriText) {
        new Label(parent, SWT.NONE).setText("Name:");
        nameText = new Text(parent, SWT.BORDER);
        nameText.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());
        toggleButton = new Button(parent, SWT.CHECK);
        toggleButton.setText("Name after the server");
        toggleButton.addSelectionListener(new ToggleListener(this));
        linkHandler = new LinkHandler(this, uriText);

        // The empty cell keeps the link under the name field.
        new Label(parent, SWT.NONE);
        Link help = new Link(parent, SWT.NONE);
        help.setText("<a href=\"" + URI_HELP + "\">About connection strings</a>");
        help.setLayoutData(GridDataBuilder.horizontal().withSpan(2, 1).build());
        help.addSelectionListener(new LinkLaunchListener(this));
    }

    /**
     * The name can be typed only while it is not linked to the server.
     */
    void refreshState() {
        // Changes only whether the field can be typed in; the link handler is switched separately.
        nameText.setEnabled(!toggleButton.getSelection());
    }
}
