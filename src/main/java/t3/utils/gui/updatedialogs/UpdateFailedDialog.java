/*
 * Shows a JFace error dialog after a failed update download: a system error icon next to a message
 * that asks the user to retry later and offers a support link, plus a single OK button.
 * createDialogArea lays out the icon and the link in two columns, and createSupportLink builds the
 * link text and passes the link to LayoutUtils for click handling.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ActivationLinks;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

public class UpdateFailedDialog extends Dialog {

    public UpdateFailedDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Update Failed");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite comp = (Composite) super.createDialogArea(parent);
        // The base composite's layout is replaced so the icon and the text share one row and the
        // area fills the shell.
        comp.setLayoutData(GridDataBuilder.create()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, true)
                .build());
        comp.setLayout(GridLayoutBuilder.tight()
                .withColumns(2)
                .withMargins(10, 10)
                .build());

        Label errorIcon = new Label(comp, SWT.NONE);
        // Uses the platform's own error image, which SWT owns, so this class does not dispose it.
        errorIcon.setImage(this.getShell().getDisplay().getSystemImage(SWT.ICON_ERROR));
        errorIcon.setLayoutData(GridDataBuilder.createHorizontal()
                .withAlignment(SWT.BEGINNING, SWT.CENTER)
                .withIndent(10, 0)
                .build());
        createSupportLink(comp);

        return comp;
    }

    private void createSupportLink(Composite comp) {
        String preUrl = "The update download has failed. Please try again later.\n\nIf the issue persists, please contact us at <a href=\"mailto:support@acmedesk.example\">";
        String postUrl = "</a>.";
        Link link = new Link(comp, SWT.NONE);
        // The anchor's visible text is ActivationLinks.supportLink, while its href comes from
        // preUrl.
        link.setText(preUrl
                + ActivationLinks.supportLink
                + postUrl);
        link.setLayoutData(GridDataBuilder.createHorizontal()
                .withGrab(true, false)
                .withAlignment(SWT.CENTER, SWT.CENTER)
                .build());
        // An SWT Link does not open an href by itself, so what a click does depends on what
        // enableLinks attaches.
        LayoutUtils.enableLinks(link);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
