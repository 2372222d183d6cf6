package t3.utils.table;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only, wrapping {@link StyledText} used as a label for styled strings.
 */
public class StyledTextLabel extends StyledText {

	public StyledTextLabel(Composite parent, int style) {
		// WRAP and READ_ONLY are added to whatever style the caller passes.
		super(parent, style | SWT.WRAP | SWT.READ_ONLY);
	}

	public void initLayout() {
		setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * Looks like a label: no caret, the parent's background, not focusable by tab.
	 */
	public void initStyle() {
		setEditable(false);
		// A null caret shows no cursor in the text.
		setCaret(null);
		// Taken once: a later change of the parent's background is not followed.
		setBackground(getParent().getBackground());
		addListener(SWT.Traverse, e -> e.doit = true);
	}

	public void setStyled(StyledString styled) {
		setText(styled.getString());
		// After setText, since the style ranges must lie within the new text.
		setStyleRanges(styled.getStyleRanges());
	}

	public void setStyledText(StyledString styled) {
		setStyled(styled);
	}
}
