/*
 * Adapts a RoleCombo to a property editor for an SqlRole field of the connection info. The combo's
 * control becomes the editor's control. setValue selects a role in the combo, and getValue casts
 * the combo's selection back to SqlRole.
 */
package t3.sqlnosql.connectiondialog;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import t3.utils.FieldDescriptor;
import t3.utils.gui.PropertyEditor;

/**
 * Edits the Oracle role with a RoleCombo.
 */
class RoleComboEditor extends PropertyEditor<SqlRole, SqlConnectionInfo> {
    private final RoleCombo combo;

    RoleComboEditor(SqlConnectionDialog dialog, Composite parent, FieldDescriptor<SqlRole, SqlConnectionInfo> property, Supplier<SqlConnectionInfo> model) {
        super(parent, property, model);
        combo = new RoleCombo(dialog, parent, property, () -> SqlRole.NONE);
        setControl(combo.getCombo());
    }

    @Override
    protected void setValue(SqlRole value) {
        combo.select(value);
    }

    @Override
    protected SqlRole getValue() {
        return (SqlRole) combo.getSelected();
    }
}
