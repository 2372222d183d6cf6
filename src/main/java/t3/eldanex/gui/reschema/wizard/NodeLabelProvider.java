/*
 * Column label provider that shows a DocumentNode's name and an empty string for any other
 * element.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.document.DocumentNode;

class NodeLabelProvider extends ColumnLabelProvider {
	final SchemaPageBase owner;
	
	NodeLabelProvider(SchemaPageBase owner)
	{
		this.owner = owner;
	}
	
	@Override
	public String getText(Object element) {
		if(element instanceof DocumentNode)
			return ((DocumentNode)element).getName();
		else 
			return "";
	}
}
