/*
 * Wizard page that lets the user pick one collection from a connection tree and stores it in the
 * shared ReschemaModel as a CollectionReference built from the connection id, database name and
 * collection name. Each tree selection change rewrites that reference and asks the wizard
 * container to update its buttons. Page completeness is derived from the reference, so Next and
 * Finish follow the current selection.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import eldanex.gui.ConnectionTree;
import t3.eldanex.gui.query.CollectionReference;
import t3.utils.OsUtils;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.gui.e.T3WizardPage;
import t3.utils.model.CollectionItem;

@SuppressWarnings("restriction")
public class CollectionSelectionPage extends T3WizardPage {
	private final ReschemaModel model;
	private ConnectionTree tree;

	public CollectionSelectionPage(ReschemaModel model) {
		super("collectionSelectionPage");

		setTitle("Select collection");
		setDescription("Choose a new collection from the connection tree");

		this.model = model;
		setNeedsRefresh(true);
	}

	@Override
	public void createContents(Composite parent) {
		// The shell and the parent both get zero-margin grid layouts, so the title area and the
		// tree sit without outer margins.
		getShell().setLayout(GridLayoutBuilder.blank()
			.withMargins(0, 0)
			.build());
		parent.setLayout(GridLayoutBuilder.blank()
			.withMargins(0, 0)
			.build());

		createTitleArea(parent, getTitle(), getDescription());

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(GridLayoutBuilder.blank()
			.withMarginSides(15, 15, 0, 6)
			.withSpacing(-1, 15)
			.build());
		// The content area spans four columns and four rows and grows with the dialog; its size
		// hint is 650 by 300 on Linux and 600 by 300 elsewhere.
		composite.setLayoutData(GridDataBuilder.blank()
			.withSpan(4, 4)
			.withGrab(true, true)
			.withHint(OsUtils.isLinux() ? 650 : 600, 300)
			.build());

		// The tree is built for single selection and calls onSelectionChanged whenever the
		// selection changes.
		tree = new ConnectionTree(composite, false, SWT.SINGLE, this::onSelectionChanged, model.getConnection());
	}

	/**
	 * An empty selection, or any selected element that is not a collection, clears the reference,
	 * which keeps the page incomplete until a collection is chosen.
	 */
	private void onSelectionChanged(IStructuredSelection selection) {
		model.setCollectionReference(null);
		// If several elements arrive, the last one decides the result: a trailing non-collection
		// clears a reference that an earlier element set.
		for(Object element : selection.toList()) {
			if(element instanceof CollectionItem) {
				CollectionItem item = (CollectionItem)element;
				model.setCollectionReference(new CollectionReference(item.getConnection().getId(),
					item.getDatabaseName(), item.getName()));
			} else {
				model.setCollectionReference(null);
			}
		}

		// Makes the container query isPageComplete and canFinish again, so the buttons match the
		// new reference.
		getWizard().getContainer().updateButtons();
	}

	@Override
	public void refresh() {
		tree.reload();
	}

	@Override
	public boolean isPageComplete() {
		// The page also has to be showing to count as complete, so it reports incomplete once the
		// user leaves it.
		return model.getCollectionReference() != null && isCurrentPage() && super.isPageComplete();
	}

	@Override
	public void dispose() {
		super.dispose();
		tree.dispose();
	}
}
