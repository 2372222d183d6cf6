/*
 * Shows a plain JFace dialog saying a new version has been released and that further updates need
 * a renewed license, with a clickable link and a single OK button. createDialogArea builds a
 * two-column grid and adds the link, and clicks on the link go to LicenseLinkListener.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ActivationLinks;
import t3.utils.AppInfo;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

public class UpdateAvailableDialog extends Dialog {

    /**
     * May be empty, in which case the message leaves out the bracketed version; a null value would
     * fail in isEmpty.
     */
    private String version;

    public UpdateAvailableDialog(Shell parentShell, String version) {
        super(parentShell);
        this.version = version;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Update Available");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The base Dialog creates this composite; its layout data and layout are replaced so that
        // the area grows with the shell.
        Composite comp = (Composite) super.createDialogArea(parent);
        comp.setLayoutData(GridDataBuilder.create()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, true)
                .build());
        comp.setLayout(GridLayoutBuilder.tight()
                .withColumns(2)
                .withMargins(10, 10)
                .build());
       createRenewalLink(comp);

        return comp;
    }

    private void createRenewalLink(Composite comp) {
        Link link = new Link(comp, SWT.NONE);
        String productName = AppInfo.getFullName();
        // For version "2.1" the text reads "A new version (2.1) of …", and an empty version gives
        // "A new version of …". The anchor shows the renewal link, and the listener never reads
        // the href value.
        link.setText("A new version "+(version.isEmpty() ? "" : "("+version+") ")
                +"of "+productName+" has been released." +
                    "\n\nTo continue receiving updates for "+ productName+
                    ",\nplease renew your license at "
                    + "<a href=\"" + "#internal-link" + "\">" + ActivationLinks.renewalLink + "</a>");
        link.setLayoutData(GridDataBuilder.createHorizontal()
                .withGrab(true, false)
                .withAlignment(SWT.CENTER, SWT.CENTER)
                .build());
        link.addSelectionListener(new LicenseLinkListener(this));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The single button is the default button, so Enter closes the dialog.
        this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
