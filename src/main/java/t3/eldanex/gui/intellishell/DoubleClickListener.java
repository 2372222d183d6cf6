/*
 * Mouse listener that asks the owning UnitsEditorView to edit its selected units on a
 * double-click; other mouse events fall to MouseAdapter's empty defaults.
 */
package t3.eldanex.gui.intellishell;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener extends MouseAdapter {
    final UnitsEditorView owner;

    DoubleClickListener(UnitsEditorView parent) {
        this.owner = parent;
    }

    @Override
    public void mouseDoubleClick(MouseEvent mouseEvent) {
        owner.editSelectedUnits();
    }
}
