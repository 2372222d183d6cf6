/*
 * Subclass of ConnectionTree that records the SourceSelectionDialog it was created for. The
 * constructor passes every tree option unchanged to the superclass, and refreshItems only
 * delegates to the superclass.
 */
package t3.eldanex.gui.intellishell;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;

import eldanex.gui.ConnectionTree;
import app.utils.connman.ConnectionHandle;

class ConnectionTreeViewer extends ConnectionTree {

    /**
     * Dialog that created this tree; none of the shown methods read it.
     */
    final SourceSelectionDialog owner;

    ConnectionTreeViewer(SourceSelectionDialog dialog, Composite parent, boolean enableDoubleClick, int style, Consumer selectionListener, ConnectionHandle initialSelection) {
        super(parent, enableDoubleClick, style, selectionListener, initialSelection);
        this.owner = dialog;
    }

    @Override
    public void refreshItems() {
        super.refreshItems();
    }

}
