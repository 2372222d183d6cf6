package t3.utils.gui.dialogs;

/**
 * A dialog that reacts to a selection (SelectionHandler) and whose names NameLabelProvider shows.
 */
interface ToolbarRunner {
  /**
   * Run when a selection is made in the dialog.
   */
  void handleSelection();
}
