package t3.utils.gui.dialogs.connection.account;

import t3.common.account.AccountDetails;
import t3.common.account.AccountManager;

/**
 * The signed-in user's session as the dialogs see it.
 */
public final class AccountSession {

  private static final AccountSession INSTANCE = new AccountSession();

  private AccountSession() {
  }

  public static AccountSession getInstance() {
    return INSTANCE;
  }

  /**
   * The signed-in user, or null.
   */
  public static AccountDetails getAccountDetails() {
    // Static, so it needs no instance; only logUserOut goes through getInstance.
    return AccountManager.INSTANCE.getAccountDetails();
  }

  public void logUserOut() {
    AccountManager.INSTANCE.logOut();
  }
}
