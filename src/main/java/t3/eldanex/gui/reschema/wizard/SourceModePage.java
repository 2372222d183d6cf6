/*
 * Lets the edit wizard choose between editing the unit and changing its source. The choice is kept
 * in the model's sourceMode, and getNextPage reads it to go on to the collection page or the
 * schema page. As the first page it has no previous page.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.e.T3WizardPage;

/**
 * First page of the edit wizard: edit the unit's fields, lookups and target, or change its source
 * collection; the next page follows the choice.
 */
class SourceModePage extends T3WizardPage {
	final EditReschemaWizard wizard;

	SourceModePage(EditReschemaWizard wizard) {
		super("sourceModePage");
		setTitle("Edit reschema unit");
		setDescription("Source: " + wizard.model.getCollectionReference().getLabel());
		this.wizard = wizard;
	}

	@Override
	protected void createContents(Composite parent) {
		createTitleArea(parent, getTitle(), getDescription());
		choice(parent, "Edit the fields, lookups and target", SourceMode.EDIT_SCHEMA);
		choice(parent, "Change the source collection", SourceMode.CHANGE_SOURCE);
	}

	private void choice(Composite parent, String text, SourceMode mode) {
		Button button = new Button(parent, SWT.RADIO);
		button.setText(text);
		// Each radio starts checked when its mode is the unit's current one.
		button.setSelection(wizard.model.getSourceMode() == mode);
		button.addListener(SWT.Selection, e -> {
			// SWT also sends Selection to the radio being unchecked, so only the one turned on
			// writes its mode.
			if (button.getSelection()) {
				wizard.model.setSourceMode(mode);
				// The buttons are recomputed because the next page depends on the choice.
				getContainer().updateButtons();
			}
		});
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.model.getSourceMode() == SourceMode.CHANGE_SOURCE ? wizard.collectionPage : wizard.schemaPage;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return null;
	}
}
