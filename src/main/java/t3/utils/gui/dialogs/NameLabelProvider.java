/*
 * Cell label provider that shows the name of a DocumentNode element, escaped by Escapes.instance.
 * A null element, or an element of any other type, renders as an empty string.
 */
package t3.utils.gui.dialogs;

import t3.utils.docsview.TextCellLabelProvider;
import t3.utils.document.DocumentNode;
import t3.utils.text.Escapes;

class NameLabelProvider extends TextCellLabelProvider {

  final ToolbarRunner dialog;

  NameLabelProvider(ToolbarRunner dialog) {
    this.dialog = dialog;
  }

  @Override
  public String getText(Object element) {
    if (element == null)
      return "";
    else if (element instanceof DocumentNode)
      return Escapes.instance.escape(((DocumentNode)element).getName());
    else
      return "";
  }
}
