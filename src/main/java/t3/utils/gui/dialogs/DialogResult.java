package t3.utils.gui.dialogs;

/**
 * Encapsulates all details reflecting the dialog state.
 *
 */
public class DialogResult {
  /**
   * Button index returned by open(); -1 when the dialog was closed.
   */
  public int returnCode;
  /**
   * Combo selection index captured on button press; stays -1 if no button was pressed.
   */
  public int selectedIndex;
}
