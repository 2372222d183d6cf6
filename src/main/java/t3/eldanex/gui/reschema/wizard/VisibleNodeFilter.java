/*
 * Tree viewer filter that, while the owning schema page's visibleOnly flag is set, drops every
 * node whose isHidden() is true; when the flag is clear, all nodes pass.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import t3.utils.document.DocumentNode;

class VisibleNodeFilter extends ViewerFilter {
	final SchemaPageBase owner;
	
	VisibleNodeFilter(SchemaPageBase owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(owner.visibleOnly)
			return !((DocumentNode)element).isHidden();
		else
			return true;
	}

}
