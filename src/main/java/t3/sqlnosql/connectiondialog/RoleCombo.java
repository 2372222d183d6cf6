/*
 * A combo box over the SqlRole values that labels each item with the role's display string, so
 * NONE appears as default.
 */
package t3.sqlnosql.connectiondialog;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import t3.utils.FormField;
import t3.utils.gui.EnumCombo;

class RoleCombo extends EnumCombo {
   final SqlConnectionDialog dialog;

   RoleCombo(SqlConnectionDialog dialog, Composite parent, FormField field, Supplier<SqlRole> defaultValue) {
      super(parent, field, defaultValue);
      this.dialog = dialog;
   }

   protected String getLabel(SqlRole role) {
      return role.getDisplayString();
   }

   @Override
   protected String getItemText(Enum anEnum) {
      // The cast expects the combo to hold only SqlRole constants.
      return this.getLabel((SqlRole) anEnum);
   }
}
