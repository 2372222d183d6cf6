package t3.utils.gui.dialogs.account.pages;

/**
 * Pages of the account dialog.
 */
public enum AccountPage {
  /**
   * Profile and licence details of the signed-in account.
   */
  PROFILE_AND_LICENSE
}
