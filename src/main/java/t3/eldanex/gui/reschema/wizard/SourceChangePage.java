/*
 * Options form used by EditReschemaWizard whose position depends on the model's source mode. In
 * CHANGE_SOURCE mode it follows the collection page and ends the wizard. In any other mode it sits
 * between the schema page and the target page.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.query.QueryOptions;
import t3.eldanex.gui.query.pages.ReschemaFormPage;

class SourceChangePage extends ReschemaFormPage {
	final EditReschemaWizard wizard;

	SourceChangePage(EditReschemaWizard wizard, QueryOptions options, boolean informOnItems, boolean showCurrentPage,
	boolean setupPrefs) {
		super(options, informOnItems, showCurrentPage, setupPrefs);
		this.wizard = wizard;
	}

	@Override
	public IWizardPage getNextPage() {
		if(wizard.model.getSourceMode() == SourceMode.CHANGE_SOURCE)
			return null;
		
		return wizard.targetPage;
	}

	@Override
	public IWizardPage getPreviousPage() {
		if(wizard.model.getSourceMode() == SourceMode.CHANGE_SOURCE)
			return wizard.collectionPage;
		
		return wizard.schemaPage;
	}
	
	@Override
	public boolean validateAndSave()
	{
		// The target page's apply runs first, so its changes are made even when the inherited
		// validation then fails.
		wizard.targetPage.apply();
		return super.validateAndSave();
	}
}
