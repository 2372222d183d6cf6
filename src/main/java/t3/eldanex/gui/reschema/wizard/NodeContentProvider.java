/*
 * Feeds DocumentNode hierarchies to a tree viewer. The viewer input is an array of root nodes, and
 * each node supplies its own children and parent.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.document.DocumentNode;

class NodeContentProvider implements ITreeContentProvider {
	final SchemaPageBase owner;
	
	NodeContentProvider(SchemaPageBase owner)
	{
		this.owner = owner;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input must itself be a DocumentNode array, and that same array is returned as the
		// roots.
		return (DocumentNode[])inputElement;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return ((DocumentNode)parentElement).getChildren().toArray();
	}

	@Override
	public Object getParent(Object element) {
		return ((DocumentNode)element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		// Relies on the child count, so expand arrows can be decided without building a child
		// array.
		return ((DocumentNode)element).getChildCount() > 0;
	}

}
