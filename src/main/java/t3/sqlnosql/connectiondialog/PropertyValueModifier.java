package t3.sqlnosql.connectiondialog;

import t3.utils.tableview.PropertyColumn;

/**
 * Sets the value of a custom option; the empty last row has no option to set.
 */
class PropertyValueModifier implements PropertyColumn.CellModifier {
    final SqlConnectionDialog dialog;

    PropertyValueModifier(SqlConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modify(Object row, String value) {
        String name = (String) row;
        // Storing under the empty name would create an option with no name.
        if (name.isEmpty()) {
            return;
        }
        this.dialog.connection.getCustomProperties().put(name, value);
        this.dialog.refreshProperties(name, null);
    }
}
