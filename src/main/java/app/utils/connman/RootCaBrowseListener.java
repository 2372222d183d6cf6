/*
 * Lets the user pick a root CA certificate file in a file dialog filtered to certificate types. It
 * then writes the file's absolute path into the path field of the certificate dialog that owns
 * this listener.
 */
package app.utils.connman;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.FileDialogFilters;
import t3.utils.table.FileDialogWrapper;

class RootCaBrowseListener extends SelectionAdapter
{
    final CertificateDialog dialog;

    RootCaBrowseListener(CertificateDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        FileDialogWrapper dialogWrapper = new FileDialogWrapper(dialog.getShell(), "Select Root CA Certificate File")
                .withFilters(FileDialogFilters.CERT_FILTER_EXTENSIONS, FileDialogFilters.CERT_FILTER_NAMES);
        File file = dialogWrapper.open();
        // A null result from the wrapper leaves the current path text unchanged.
        if (file != null)
            dialog.pathText.setText(file.getAbsolutePath());
    }
}
