/*
 * Two-page wizard in which the user picks a collection and then sets reschema options. Both pages
 * write into one shared ReschemaModel, which the caller reads back through getSelection and
 * getSettings. The collectionPage and optionsPage fields stay null until addPages runs, and
 * SourcePage and OptionsPage navigate to each other through them.
 */
package t3.eldanex.gui.reschema.wizard;

import t3.eldanex.gui.query.CollectionReference;
import t3.eldanex.gui.query.QueryOptions;
import t3.eldanex.gui.query.pages.ReschemaFormPage;
import t3.utils.gui.e.T3Wizard;

@SuppressWarnings("restriction")
public class AddReschemaWizard extends T3Wizard {
	private ReschemaModel model = new ReschemaModel();
	CollectionSelectionPage collectionPage;
	ReschemaFormPage optionsPage;
	
	public AddReschemaWizard() {
		super();
	}

	@Override
	public void addPages() {
		collectionPage = new SourcePage(this, model);
		addT3Page(collectionPage);
		
		optionsPage = new OptionsPage(this, model.getSettings(), false, true, true);
		addT3Page(optionsPage);
	}
	
	@Override
	public boolean canFinish() {
		// Finish is offered only while the options page is the one showing and is complete, so it
		// cannot be pressed from the collection page.
		return optionsPage.equals(getContainer().getCurrentPage()) && optionsPage.isPageComplete();
	}
	
	public CollectionReference getSelection() {
		return model.getCollectionReference();
	}
	
	public QueryOptions getSettings() {
		return model.getSettings();
	}
	
	@Override
	public String getWindowTitle() {
		return "Add reschema unit";
	}

}
