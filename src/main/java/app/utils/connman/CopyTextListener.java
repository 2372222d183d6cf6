/*
 * Copies a dialog text field's current contents to the system clipboard through LabelFormatter
 * each time its button is selected.
 */
package app.utils.connman;

import com.google.common.base.Strings;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

import t3.utils.LabelFormatter;

class CopyTextListener extends SelectionAdapter {
    final CertificateDialog owner;
    final Text textField;

    CopyTextListener(CertificateDialog dialog, Text textField) {
        this.owner = dialog;
        this.textField = textField;
    }

    // Copy the corresponding text to the system clipboard.
    @Override
    public void widgetSelected(SelectionEvent e) {
        // A null text is turned into an empty string, so the clipboard call is never given null.
        LabelFormatter.copyToClipboard(Strings.nullToEmpty(textField.getText()));
    }
}
