/*
 * Options form of AddReschemaWizard. It reuses ReschemaFormPage on the model's QueryOptions and
 * fixes navigation so that it is the last page and Back returns to the collection page.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.query.QueryOptions;
import t3.eldanex.gui.query.pages.ReschemaFormPage;

class OptionsPage extends ReschemaFormPage {
	final AddReschemaWizard wizard;
	
	OptionsPage(AddReschemaWizard wizard, QueryOptions options, boolean informOnItems, boolean showCurrentPage,
	boolean setupPrefs) {
		super(options, informOnItems, showCurrentPage, setupPrefs);
		this.wizard = wizard;
	}

	@Override
	public IWizardPage getNextPage() {
		// Returning null leaves no next page, which makes this the final step.
		return null;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.collectionPage;
	}

}
