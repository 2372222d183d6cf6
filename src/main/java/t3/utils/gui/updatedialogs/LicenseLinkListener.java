/*
 * Opens the URL of ActivationLinks.licenseLink with the desktop's default program through
 * Program.launch, whatever link text was clicked in UpdateAvailableDialog.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.ActivationLinks;

class LicenseLinkListener extends SelectionAdapter {
    final UpdateAvailableDialog dialog;

    LicenseLinkListener(UpdateAvailableDialog dialog){
        this.dialog = dialog;
    }


    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(ActivationLinks.licenseLink.getUrl());
    }
}
