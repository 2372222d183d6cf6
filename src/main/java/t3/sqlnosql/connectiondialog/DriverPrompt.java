/*
 * Shows a dialog explaining that a format's JDBC driver is missing and must be supplied by the
 * user, and on Configure opens the preferences at the JDBC driver page. The vendor name in the
 * text is fixed for Oracle, DB2 and Sybase and taken from the format otherwise.
 */
package t3.sqlnosql.connectiondialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import eldanex.gui.ActivationPanel;
import t3.sqlnosql.SqlFormat;
import t3.utils.AppInfo;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.prefs.PreferencesDialog;
import t3.utils.gui.dialogs.prefs.pages.PreferencePage;

public class DriverPrompt {
   public static void promptForDriver(ActivationPanel activationPanel, SqlFormat format) {
      Shell sh = activationPanel.getShell();
      String vendorName;
      // The three Oracle formats share one vendor name; formats without a case use their own
      // display name.
      switch (format) {
         case ORACLE_12C:
         case ORACLE_12_2C_PLUS:
         case ORACLE:
            vendorName = "Oracle Database";
            break;
         case DB2:
            vendorName = "IBM DB2 Database";
            break;
         case SYBASE:
            vendorName = "Sybase Database";
            break;
         default:
            vendorName = format.getDisplayName();
      }

      // The driver's display name, as distinct from the vendor name, tells the user which file to
      // look for.
      String driverName = format.getDriverInfo().getDisplayName();
      // Button 0 is Configure and is also the default; Cancel or any other result does nothing.
      int result = MessageDialogs.showOptions(sh, "Configure JDBC Driver", "Is this your first time connecting to " + vendorName + " from " + AppInfo.getAppName() + "?\n\nThe required driver for this database, " + driverName + ", is missing.\n\nAccording to vendor policy, this driver cannot be bundled with " + AppInfo.getAppName() + " and must be downloaded separately.\n\nPlease select 'Configure' below and provide a path to the driver.", MessageDialog.QUESTION, new String[] { "Configure", "Cancel" }, 0);
      if (result == 0) {
         // The preferences open on the same shell, directly at the driver page.
         PreferencesDialog.open(sh, PreferencePage.JDBC_DRIVERS);
      }

   }
}
