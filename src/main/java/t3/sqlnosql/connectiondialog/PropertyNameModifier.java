package t3.sqlnosql.connectiondialog;

import java.util.Map;

import t3.utils.tableview.PropertyColumn;

/**
 * Renames a custom option, or adds one from the empty last row; a blank or taken name is ignored.
 */
class PropertyNameModifier implements PropertyColumn.CellModifier {
    final SqlConnectionDialog dialog;

    PropertyNameModifier(SqlConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modify(Object row, String value) {
        String oldName = (String) row;
        // Names are trimmed, so " a" and "a" name the same option.
        String newName = value.trim();
        Map<String, String> options = this.dialog.connection.getCustomProperties();
        // Renaming never overwrites the value of another option.
        if (newName.isEmpty() || newName.equals(oldName) || options.containsKey(newName)) {
            return;
        }
        // For the empty last row, oldName is not a key. remove then returns null, and the new
        // option starts with an empty value.
        String optionValue = options.remove(oldName);
        options.put(newName, optionValue == null ? "" : optionValue);
        this.dialog.refreshProperties(newName, this.dialog.propertyValueColumn);
    }
}
