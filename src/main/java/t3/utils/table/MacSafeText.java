/*
 * Text field subclass that restores its content after an enabled-state change on macOS and keeps a
 * reference to an owner.
 */
package t3.utils.table;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.OsUtils;

class MacSafeText extends Text {
	MacSafeText(TextFieldOwner owner, Composite parent, int style) {
		super(parent, style);
		this.owner = owner;
	}

	/**
	 * SWT rejects subclasses of its widgets in checkSubclass; this empty override lets the
	 * subclass be created.
	 */
	protected void checkSubclass() {
	}

	final TextFieldOwner owner;

	public void setEnabled(boolean enabled) {
		if (OsUtils.isMac()) {
			// keep the text across the enabled state change on macOS
			String txt = getText();
			super.setEnabled(enabled);
			setText(txt);
		} else {
			super.setEnabled(enabled);
		}
	}
}
