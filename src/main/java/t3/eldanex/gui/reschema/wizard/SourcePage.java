/*
 * First page of AddReschemaWizard: the collection selection page with Back disabled and Next
 * leading to the options page.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.wizard.IWizardPage;

class SourcePage extends CollectionSelectionPage {
	final AddReschemaWizard wizard;
	
	SourcePage(AddReschemaWizard wizard, ReschemaModel model) {
		super(model);
		this.wizard = wizard;
	}
	
	@Override
	public IWizardPage getNextPage() {
		return wizard.optionsPage;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return null;
	}

}
