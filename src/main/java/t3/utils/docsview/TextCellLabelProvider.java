package t3.utils.docsview;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * A label provider for cells that show text.
 */
public class TextCellLabelProvider extends ColumnLabelProvider {
}
