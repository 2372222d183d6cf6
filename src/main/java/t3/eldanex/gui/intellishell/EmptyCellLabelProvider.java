/*
 * Cell label provider whose update is empty, so cells it serves get no text or image from it; the
 * stored owner view is never read.
 */
package t3.eldanex.gui.intellishell;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

class EmptyCellLabelProvider extends CellLabelProvider {
    final UnitsEditorView owner;

    EmptyCellLabelProvider(UnitsEditorView parent) {
        this.owner = parent;
    }

    @Override
    public void update(ViewerCell cell) {

    }
}
