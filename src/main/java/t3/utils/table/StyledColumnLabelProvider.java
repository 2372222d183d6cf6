/*
 * Abstract base that joins ColumnLabelProvider with IStyledLabelProvider; subclasses only need to
 * supply getStyledText.
 */
package t3.utils.table;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;

public abstract class StyledColumnLabelProvider extends ColumnLabelProvider implements IStyledLabelProvider {

}
