/*
 * A package-private text cell editor that adds nothing to its JFace superclass.
 */
package t3.sqlnosql.connectiondialog;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

class CellTextEditor extends TextCellEditor {

    CellTextEditor(Composite parent) {
        super(parent);
    }
}
