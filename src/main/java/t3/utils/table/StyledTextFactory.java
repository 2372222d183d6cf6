/*
 * Creates a bordered, wrapping, multi-line StyledText with a vertical scroll bar, also reachable
 * through createWidget.
 */
package t3.utils.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

class StyledTextFactory extends WidgetFactory {
	public StyledText createStyledText(Composite parent) {
		return new StyledText(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return createStyledText(parent);
	}
}
