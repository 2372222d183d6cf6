/*
 * Flat content provider for a tree viewer. The input must be a List whose elements become the
 * top-level rows, and every element reports no children and no parent, so the tree behaves as a
 * one-level list.
 */
package t3.eldanex.gui.intellishell;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

class ListTreeContentProvider implements ITreeContentProvider {
    final UnitsEditorView owner;

    ListTreeContentProvider(UnitsEditorView parent) {
        this.owner = parent;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        // Any input other than a List throws ClassCastException here.
        return ((List<?>) inputElement).toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }
}
