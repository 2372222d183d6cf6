/*
 * Renders connection entries in a table column: the text is the entry's label text, or the
 * application name when that is empty, and entries the table's readOnlyChecker marks read-only are
 * drawn in dark gray.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.AppInfo;

class ReadOnlyColorLabelProvider extends ColumnLabelProvider {
    final ConnectionTable owner;

    ReadOnlyColorLabelProvider(ConnectionTable table) {
        owner = table;
    }

    @Override
    public Color getForeground(Object object) {
        if (object instanceof ConnectionEntry connection) {
            // Other entries and non-entries fall through to the default foreground.
            if (owner.readOnlyChecker.isReadOnly(connection)) {
                return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
            }
        }

        return super.getForeground(object);
    }

    @Override
    public String getText(Object object) {
        String text = "";
        // Anything that is not a ConnectionEntry, null included, gets an empty label.
        if (object == null || !(object instanceof ConnectionEntry)) {
            return text;
        }

        ConnectionEntry connection = (ConnectionEntry) object;
        LabelInfo labelInfo = connection.getLabel();
        if (null != labelInfo) {
            text = labelInfo.getText();
        }

        // An entry with no label, or with empty label text, is shown under the application name.
        if (text.isEmpty()) {
            text = AppInfo.getName();
        }

        return text;
    }
}
