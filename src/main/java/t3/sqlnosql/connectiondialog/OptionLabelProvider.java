/*
 * Labels the dialog's custom option rows: each element is an option key, shown with its trimmed
 * value, and the raw value serves as the tooltip.
 */
package t3.sqlnosql.connectiondialog;

import org.apache.commons.lang3.StringUtils;

import t3.utils.viewers.ToolTipLabelProvider;

class OptionLabelProvider extends ToolTipLabelProvider {
   final SqlConnectionDialog dialog;

   OptionLabelProvider(SqlConnectionDialog dialog) {
      this.dialog = dialog;
   }

   public String getOptionText(String key) {
      String value = StringUtils.trimToEmpty((String) this.dialog.connection.getOptions().get(key));
      // A non-empty key with a blank or missing value shows a prompt text instead of an empty
      // cell; an empty key stays blank.
      if (key.length() != 0 && value.length() == 0) {
         value = "(enter a value)";
      }

      return value;
   }

   public String getOptionValue(String key) {
      // Untrimmed, and null when the key has no value.
      return (String) this.dialog.connection.getOptions().get(key);
   }

   @Override
   public String getToolTipText(Object element) {
      return this.getOptionValue((String) element);
   }

   @Override
   public String getText(Object element) {
      return this.getOptionText((String) element);
   }
}
