/*
 * Wraps a ColumnLabelProvider so that code expecting a StyledColumnLabelProvider gets the wrapped
 * text as an unstyled StyledString and the wrapped image unchanged.
 */
package t3.utils.viewers;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

import t3.utils.table.StyledColumnLabelProvider;

/**
 * Gives a plain {@link ColumnLabelProvider} the styled label provider interface.
 */
public class StyledLabelProviderAdapter extends StyledColumnLabelProvider {
	private final ColumnLabelProvider provider;

	public StyledLabelProviderAdapter(ColumnLabelProvider provider) {
		this.provider = provider;
	}

	@Override
	public StyledString getStyledText(Object element) {
		// A new StyledString with no style ranges is made on each call.
		return new StyledString(provider.getText(element));
	}

	@Override
	public Image getImage(Object element) {
		return provider.getImage(element);
	}
}
