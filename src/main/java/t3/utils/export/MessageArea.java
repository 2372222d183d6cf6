/*
 * A composite that shows a wrapping label for a message and, while hidden, takes no space in its
 * parent. Hiding also sets the GridData exclude flag, so the parent's GridLayout skips it. Every
 * change lays out the parent again. The parent must therefore use GridLayout.
 */
package t3.utils.export;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A one-line message strip that is hidden until a message is set.
 */
public class MessageArea extends Composite {
	private final Label label;

	public MessageArea(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout());
		setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		label = new Label(this, SWT.WRAP);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Starts hidden, so no empty strip appears before a message is set.
		hide();
	}

	public void setMessage(String message) {
		label.setText(message);
		setVisible(true);
		((GridData) getLayoutData()).exclude = false;
		// Lays out the parent and its descendants again, so the strip's space opens up or closes.
		getParent().layout(true, true);
	}

	public void hide() {
		setVisible(false);
		((GridData) getLayoutData()).exclude = true;
		getParent().layout(true, true);
	}

	public boolean isShowing() {
		return getVisible();
	}

	/**
	 * Reports visibility, not whether the label has text.
	 */
	public boolean hasMessage() {
		return isShowing();
	}

	public void clearMessage() {
		hide();
	}
}
