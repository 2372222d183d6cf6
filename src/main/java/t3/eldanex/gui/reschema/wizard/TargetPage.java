/*
 * Final review page of EditReschemaWizard: it has no next page, and Back returns to the wizard's
 * options page.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.wizard.IWizardPage;

class TargetPage extends ReviewPageBase {
	final EditReschemaWizard wizard;
	
	TargetPage(EditReschemaWizard wizard, ReschemaModel model) {
		super(model);
		this.wizard = wizard;
	}

	@Override
	public IWizardPage getNextPage() {
		return null;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.optionsPage;
	}

}
