package t3.utils.viewers;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * A column label provider whose cells show a tooltip.
 */
public abstract class ToolTipLabelProvider extends ColumnLabelProvider {

    @Override
    public abstract String getToolTipText(Object element);
}
