package t3.eldanex.gui.reschema.wizard;

import t3.eldanex.gui.query.CollectionReference;
import t3.utils.gui.e.T3Wizard;

/**
 * Picks one collection with the collection selection page; the masking units choose their source
 * and target with it.
 */
public class CollectionChoiceWizard extends T3Wizard {
	private final String title;
	private final ReschemaModel model = new ReschemaModel();

	/**
	 * @param current the collection chosen so far, whose connection opens first
	 */
	public CollectionChoiceWizard(String title, CollectionReference current) {
		this.title = title;
		// The model starts on the current collection, so the selection page opens on it.
		model.setCollectionReference(current);
	}

	@Override
	public void addPages() {
		addT3Page(new CollectionSelectionPage(model));
	}

	public CollectionReference getSelection() {
		// Read from the model that the selection page works on.
		return model.getCollectionReference();
	}

	@Override
	public String getWindowTitle() {
		return title;
	}
}
