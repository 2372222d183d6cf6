package t3.sqlnosql.connectiondialog;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows a custom option's name; the empty last row prompts for a new one.
 */
class PropertyNameEditor extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        // Rows are name strings; the cast fails on any other element.
        String name = (String) element;
        return name.isEmpty() ? "(new property)" : name;
    }

    @Override
    public String getToolTipText(Object element) {
        // The tooltip is the raw name, so the empty new-property row has an empty tooltip.
        return (String) element;
    }
}
