/*
 * Shows a dialog whose area holds one wrapped label telling whether the given masking settings are
 * set. It offers nothing to edit.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.export.model.MaskingSettings;

/**
 * The data masking of one export unit: whether a masking is set for it.
 */
public class MaskingDialog extends Dialog {
	private final MaskingSettings settings;

	public MaskingDialog(Shell parentShell, MaskingSettings settings) {
		super(parentShell);
		// The settings are read only when the dialog area is built, so a change made after that is
		// not shown.
		this.settings = settings;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Data masking");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// The label text is chosen once from isSet, at creation time.
		new Label(area, SWT.WRAP).setText(settings.isSet() ? "A masking is set for this export unit."
				: "No masking is set for this export unit.");
		return area;
	}
}
