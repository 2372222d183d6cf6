package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.gui.e.T3Wizard;

/**
 * Edits a reschema unit on a copy, taken into the unit on Finish: the fields, lookups, options and
 * target (source page, schema page, options page, target page), or a new source collection and its
 * options (source page, collection page, options page).
 */
public class EditReschemaWizard extends T3Wizard {
	private final ReschemaModel unit;
	final ReschemaModel model;
	SourceModePage sourcePage;
	CollectionSelectionPage collectionPage;
	SchemaPage schemaPage;
	SourceChangePage optionsPage;
	TargetPage targetPage;

	public EditReschemaWizard(ReschemaModel unit) {
		this.unit = unit;
		// Works on a copy made by a map round trip, so Cancel leaves the unit as it was.
		this.model = ReschemaModel.fromMap(unit.toMap());
	}

	@Override
	public void addPages() {
		sourcePage = new SourceModePage(this);
		// This path skips the schema page: Next leads to the options page and Back to the source
		// page.
		collectionPage = new CollectionSelectionPage(model) {
			@Override
			public IWizardPage getNextPage() {
				return optionsPage;
			}

			@Override
			public IWizardPage getPreviousPage() {
				return sourcePage;
			}
		};
		schemaPage = new SchemaPage(this, model);
		// Bound to the copy's settings object, which performFinish hands to the unit.
		optionsPage = new SourceChangePage(this, model.getSettings(), false, true, false);
		targetPage = new TargetPage(this, model);
		addT3Page(sourcePage);
		addT3Page(collectionPage);
		addT3Page(schemaPage);
		addT3Page(optionsPage);
		addT3Page(targetPage);
	}

	@Override
	public boolean canFinish() {
		IWizardPage page = getContainer().getCurrentPage();
		// Finish only on the last page of the path being taken, and only once that page is
		// complete.
		return page.getNextPage() == null && page.isPageComplete();
	}

	@Override
	public boolean performFinish() {
		unit.setCollectionReference(model.getCollectionReference());
		// The unit takes the copy's settings object itself, not a copy of its values.
		unit.setSettings(model.getSettings());
		unit.setTargetCollection(model.getTargetCollection());
		// The collections are cleared and refilled, so the unit keeps its own list and map
		// instances.
		unit.getDisabledFields().clear();
		unit.getDisabledFields().addAll(model.getDisabledFields());
		unit.getRenamedFields().clear();
		unit.getRenamedFields().putAll(model.getRenamedFields());
		unit.getLookups().clear();
		unit.getLookups().addAll(model.getLookups());
		// Called last, after the new source, target and field choices are in place.
		unit.resetSchema();
		return super.performFinish();
	}

	@Override
	public String getWindowTitle() {
		return "Edit reschema unit";
	}
}
