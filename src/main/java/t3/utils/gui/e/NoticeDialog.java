/*
 * Message dialog that passes all its arguments unchanged to MessageDialog and differs only in its
 * shell style.
 */
package t3.utils.gui.e;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

class NoticeDialog extends MessageDialog {
	final T3WizardDialog wizard;

	NoticeDialog(T3WizardDialog wizard, Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, int defaultIndex, String... dialogButtonLabels) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, defaultIndex, dialogButtonLabels);
		this.wizard = wizard;
	}

	@Override
	protected int getShellStyle() {
		// Adding SWT.SHEET asks the platform to attach the dialog to its parent as a sheet where
		// that is supported, and keeps the inherited style bits.
		return super.getShellStyle() | SWT.SHEET;
	}
}
