/*
 * Writes a default into a Text widget only until the user edits it: a modify listener sets a flag
 * that setTextIfUnedited checks.
 */
package t3.sqlnosql.connectiondialog;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.widgets.Text;

public class TextFieldSync {

    private boolean modified = false;
    private final Text textField;

    public TextFieldSync(Text textField) {
        this.textField = textField;
        textField.addModifyListener((ModifyEvent e) -> {
            modified = true;
        });
    }

    public void setTextIfUnedited(String s) {
        if (!modified) {
            textField.setText(s);
            // setText fires the modify listener, which sets the flag, so the flag is cleared again
            // so that the program's own text does not count as an edit.
            modified = false;
        }
    }
}
