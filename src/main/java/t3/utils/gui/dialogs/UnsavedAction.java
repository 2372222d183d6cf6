package t3.utils.gui.dialogs;

/**
 * The answers UnsavedChangesPrompt offers for unsaved changes, each with its button text.
 */
public enum UnsavedAction {
  SAVE("Save"),
  SAVE_AS_FILE("Save as File"),
  SAVE_AS_QUERY("Save as Query"),
  SAVE_AS_SCRIPT("Save as Script"),
  DISCARD("Discard"),
  CANCEL("Cancel"),
  DISCARD_ALL("Discard All");

  /**
   * Label of this answer's button; package-private, read within this package.
   */
  final String buttonText;

  UnsavedAction(String buttonText) {
    this.buttonText = buttonText;
  }
}
