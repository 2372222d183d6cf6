/*
 * Schema page of EditReschemaWizard. It keeps the SchemaPageBase behaviour and only fixes
 * navigation, placing itself between the wizard's source page and its options page.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.wizard.IWizardPage;

@SuppressWarnings("restriction")
class SchemaPage extends SchemaPageBase {
	final EditReschemaWizard wizard;
	
	SchemaPage(EditReschemaWizard wizard, ReschemaModel model) {
		super(model);
		this.wizard = wizard;
	}
	
	@Override
	public IWizardPage getNextPage() {
		return wizard.optionsPage;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.sourcePage;
	}
}
