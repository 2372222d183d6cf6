package t3.utils.export.dialog;

import java.util.ArrayList;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;

import t3.utils.DropTargetAdapter;
import t3.utils.gui.ThemeColors;
import t3.utils.model.CollectionItem;
import t3.utils.model.CollectionNode;

class TextDropTarget extends DropTargetAdapter {

    final RefreshableView owner;
    private final DropTargetPanel target;

    public TextDropTarget(RefreshableView owner, DropTargetPanel panel) {
        // The first dropped item is cast to CollectionNode and used as the parent for collecting
        // all the items; a drop with any other first item type fails on that cast. An empty drop
        // does nothing.
        super(panel, items -> {
            if (!items.isEmpty()) {
                CollectionNode parentNode = (CollectionNode) items.get(0);

                // Without an owning connection the items can't be resolved, so the drop is
                // ignored.
                if (parentNode.getCollection().getOwner() == null) {
                    // we cannot resolve the owning connection
                    return;
                }

                // collect individual items inside top level collection or project
                ArrayList<CollectionItem> collectionItems = new ArrayList<>();

                // handle dropping of items into the table
                owner.addItems(collectionItems, RefreshableView.collectItems(items, parentNode, null, collectionItems));
            }
        });

        this.owner = owner;
        this.target = panel;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // change the source panel background and foreground color
        if (TextTransfer.getInstance()
                .isSupportedType(event.currentDataType) && !control.isDisposed()) {
            target.setBackground(ThemeColors.dropBackground());
            target.setForeground(ThemeColors.dropForeground());
        }
    }

    @Override
    public void dragLeave(DropTargetEvent event) {
        // revert the source/target table background and foreground color when exits the panel
        if (!control.isDisposed()) {
            // Restores the parent's colours rather than saved ones, so any custom panel colours
            // are lost after a drag.
            target.setBackground(target.getParent().getBackground());
            target.setForeground(target.getParent().getForeground());
        }
    }
}
