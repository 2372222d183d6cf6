/*
 * Lists the stored connections of a single model type by adding a viewer filter to the tree
 * control that hides entries of other types.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

import t3.model.ModelType;

/**
 * The connection list of one kind of stored connection.
 */
public class ConnectionPanel extends ConnectionTreeControl {
    private final ModelType type;

    public ConnectionPanel(Composite parent, boolean filter, ModelType type) {
        super(parent, filter);
        this.type = type;
        addFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                // Elements that are not a ConnectionEntry always pass; an entry passes only when
                // its model type is the very type given to the constructor.
                return !(element instanceof ConnectionEntry entry) || entry.getModelType() == ConnectionPanel.this.type;
            }
        });
    }
}
