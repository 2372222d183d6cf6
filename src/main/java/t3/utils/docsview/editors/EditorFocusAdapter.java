/*
 * Links focus to the editor's popups: gaining focus passes activate to LayoutUtils.runLater, while
 * losing focus closes the popups at once.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.table.LayoutUtils;

class EditorFocusAdapter extends FocusAdapter {
    final BaseEditor editor;

    EditorFocusAdapter(BaseEditor editor) {
        this.editor = editor;
    }

    @Override
    public void focusGained(FocusEvent e) {
        LayoutUtils.runLater(editor.text, editor::activate);
    }

    @Override
    public void focusLost(FocusEvent e) {
        editor.deactivate();
    }
}
