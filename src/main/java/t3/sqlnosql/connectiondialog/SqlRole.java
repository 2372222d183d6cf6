/*
 * Connection roles as stored strings: NONE is stored as an empty string and shown as default,
 * while every other role uses its constant name for both.
 */
package t3.sqlnosql.connectiondialog;

import java.util.Arrays;

public enum SqlRole {
   NONE,
   SYSDBA,
   SYSOPER,
   SYSBACKUP,
   SYSDG,
   SYSKM,
   SYSASM;

   public String getDisplayString() {
      if (this == NONE) {
         return "default";
      }
      return this.name();
   }

   public String toRoleString() {
      if (this == NONE) {
         return "";
      }
      return this.name();
   }

   public static SqlRole fromRoleString(String role) {
      // Matches the stored string exactly, so lowercase text or null falls back to NONE; an empty
      // string matches NONE itself.
      return Arrays.stream(values()).
         filter(option -> option.toRoleString().equals(role)).
         findFirst().
         orElse(NONE);
   }
}
