package t3.utils.gui.dialogs;

/**
 * The kinds of message box MessageDialogs shows through MessageBoxes.
 */
public enum MessageKind {
  /**
   * Each constant needs a case in MessageBoxes.forKind.
   */
  ERROR,
  WARNING
}
