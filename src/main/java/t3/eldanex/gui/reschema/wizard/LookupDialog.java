/*
 * Collects the four texts of a lookup stage, keeps OK enabled only while none of them is blank,
 * and on OK builds a LookupStage from the trimmed texts; getStage returns it after the dialog
 * closes, and stays null when the dialog is cancelled.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a lookup: the collection of the source's database to look in, the fields to match and
 * the field the matches go to; OK once all four are given.
 */
class LookupDialog extends Dialog {
	/**
	 * Indexes 0 to 3 are the collection, local field, foreign field and "as" field, matching the
	 * labels array and the reads in okPressed.
	 */
	private final Text[] fields = new Text[4];
	private LookupStage stage;

	LookupDialog(Shell shell) {
		super(shell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Add lookup");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		String[] labels = { "From collection:", "Local field:", "Foreign field:", "As field:" };
		for (int i = 0; i < fields.length; i++) {
			new Label(area, SWT.NONE).setText(labels[i]);
			fields[i] = new Text(area, SWT.BORDER);
			fields[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			fields[i].addModifyListener(e -> validate());
		}
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// JFace creates the dialog area before the button bar, so OK exists only from here on;
		// this first check disables it while the fields are empty.
		validate();
	}

	private void validate() {
		boolean complete = true;
		for (Text field : fields) {
			// isBlank treats whitespace-only text as missing, in step with the trimming in
			// okPressed.
			complete &= !field.getText().isBlank();
		}
		if (getButton(IDialogConstants.OK_ID) != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(complete);
		}
	}

	@Override
	protected void okPressed() {
		// The texts are read before super.okPressed, which closes the dialog and disposes the Text
		// widgets.
		stage = new LookupStage(fields[0].getText().trim());
		stage.setLocalField(fields[1].getText().trim());
		stage.setForeignField(fields[2].getText().trim());
		stage.setAs(fields[3].getText().trim());
		super.okPressed();
	}

	LookupStage getStage() {
		return stage;
	}
}
