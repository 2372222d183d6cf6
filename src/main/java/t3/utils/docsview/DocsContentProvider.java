package t3.utils.docsview;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.document.DocumentNode;

/**
 * The documents of a result as the roots of the tree, and each node's children below it.
 */
class DocsContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object input) {
        // The input must be a List. The view passes its list of RootNodes, each shown as a root.
        return ((List) input).toArray();
    }

    @Override
    public Object[] getChildren(Object element) {
        return ((DocumentNode) element).getChildren().toArray();
    }

    @Override
    public Object getParent(Object element) {
        return ((DocumentNode) element).getParent();
    }

    @Override
    public boolean hasChildren(Object element) {
        // A node with an empty children list shows no expand arrow.
        return !((DocumentNode) element).getChildren().isEmpty();
    }
}
