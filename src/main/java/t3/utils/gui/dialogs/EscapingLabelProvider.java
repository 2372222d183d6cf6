/*
 * Cell label provider that renders any element as its toString() text escaped by Escapes.instance,
 * and renders a null element as an empty string.
 */
package t3.utils.gui.dialogs;

import t3.utils.docsview.TextCellLabelProvider;
import t3.utils.text.Escapes;

class EscapingLabelProvider extends TextCellLabelProvider {

  final DialogHost dialog;

  EscapingLabelProvider(DialogHost dialog) {
    this.dialog = dialog;
  }

  @Override
  public String getText(Object element) {
    if (element == null)
      return "";
    return Escapes.instance.escape(element.toString());
  }
}
