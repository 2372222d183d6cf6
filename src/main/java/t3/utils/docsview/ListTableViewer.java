package t3.utils.docsview;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;

/**
 * A table viewer over a list of elements, whose selection lists its elements as objects.
 */
public class ListTableViewer extends TableViewer {

	public ListTableViewer(Table table) {
		super(table);
	}

	/**
	 * Wraps the viewer's selection in a ListSelection, so callers get a typed List without
	 * casting.
	 */
	@Override
	public ListSelection getStructuredSelection() {
		return new ListSelection(super.getStructuredSelection().toArray());
	}

	/**
	 * A selection of the viewer's elements.
	 */
	public static class ListSelection extends StructuredSelection {
		ListSelection(Object[] elements) {
			super(elements);
		}

		/**
		 * Only narrows the generic type; the list is the one the superclass builds.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public List<Object> toList() {
			return super.toList();
		}
	}
}
