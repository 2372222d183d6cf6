/*
 * Tree viewer filter that, while the owning schema page's enabledOnly flag is set, hides every
 * node whose getSelected() is false; when the flag is clear, every node passes. The flag is read
 * on each call, so a change takes effect the next time the viewer filters.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import t3.utils.document.DocumentNode;

class EnabledNodeFilter extends ViewerFilter {
	final SchemaPageBase owner;
	
	EnabledNodeFilter(SchemaPageBase owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(owner.enabledOnly)
			return ((DocumentNode)element).getSelected();
		else
			return true;
	}

}
