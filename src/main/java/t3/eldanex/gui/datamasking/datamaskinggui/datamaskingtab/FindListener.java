/*
 * Runs the mapping tree's find toggle: when the tool item is pressed in, a dialog asks for text,
 * and each non-root field whose name contains it, ignoring case, is collected depth-first. The
 * tree's selection is then set to those fields, and a FindStateEvent tells the model's listeners
 * whether anything was found.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Find toggle: on, selects the fields whose name holds the text asked for; off, clears the
 * selection. The model tells the panel whether find is on.
 */
class FindListener extends SelectionAdapter {
    final MaskingConfigPanel owner;

    FindListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        List<MaskingNode> found = new ArrayList<>();
        if (((ToolItem) event.widget).getSelection()) {
            InputDialog dialog = new InputDialog(owner.getShell(), "Find", "Find fields whose name contains:", "", null);
            if (dialog.open() == Window.OK) {
                collect(owner.model.getRootMapping(), dialog.getValue().toLowerCase(Locale.ROOT), found);
            }
        }
        // Runs on every path, so turning the toggle off, cancelling the dialog or finding nothing
        // all clear the selection and report find as off.
        owner.mappingTree.getTreeViewer().setSelection(new StructuredSelection(found), true);
        owner.model.fire(new FindStateEvent(!found.isEmpty()));
    }

    private static void collect(MaskingNode node, String text, List<MaskingNode> found) {
        if (!node.isRoot() && node.getName().toLowerCase(Locale.ROOT).contains(text)) {
            found.add(node);
        }
        node.getChildren().forEach(child -> collect(child, text, found));
    }
}
