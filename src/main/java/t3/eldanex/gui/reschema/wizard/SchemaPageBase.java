/*
 * Shows the unit's scanned fields in a check tree and edits them in place: a tick sets the node's
 * selected flag directly, the buttons rename the selected field, hide it or add a lookup, and the
 * list below is reprinted after each change. The tree is loaded from the model each time the page
 * is shown. validateAndSave copies the ticks into the unit's set of disabled paths, which the
 * pipeline and a later rescan read.
 */
package t3.eldanex.gui.reschema.wizard;

import java.util.function.Consumer;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

import t3.utils.document.DocumentNode;
import t3.utils.gui.e.T3WizardPage;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The schema page: the source's fields, ticked when they are kept; renaming and hiding a field,
 * adding a lookup; the renames and lookups listed below. The filters show only the enabled or the
 * visible fields.
 */
public class SchemaPageBase extends T3WizardPage {
	protected final ReschemaModel model;
	/**
	 * Each check box sets one of these flags and refreshes the tree; the page itself is handed to
	 * the content, label and filter classes.
	 */
	boolean enabledOnly;
	boolean visibleOnly;
	boolean selectionMade;
	private CheckboxTreeViewer viewer;
	private List changes;

	public SchemaPageBase(ReschemaModel model) {
		super("schemaPage");
		setTitle("Edit schema");
		setDescription("Untick the fields to leave out; rename fields and add lookups.");
		this.model = model;
	}

	@Override
	protected void createContents(Composite parent) {
		createTitleArea(parent, getTitle(), getDescription());
		Composite filters = new Composite(parent, SWT.NONE);
		filters.setLayout(GridLayoutBuilder.tight().withColumns(2).withSpacing(10, 0).build());
		filter(filters, "Enabled fields only", selected -> enabledOnly = selected);
		filter(filters, "Visible fields only", selected -> visibleOnly = selected);
		viewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.SINGLE);
		viewer.getTree().setLayoutData(GridDataBuilder.createFilled().withHint(500, 250).build());
		viewer.setContentProvider(new NodeContentProvider(this));
		viewer.setLabelProvider(new NodeLabelProvider(this));
		viewer.setFilters(new EnabledNodeFilter(this), new VisibleNodeFilter(this));
		viewer.setCheckStateProvider(new ICheckStateProvider() {
			@Override
			public boolean isChecked(Object element) {
				// The tick shows the node's own selected flag; no node is ever shown grayed.
				return ((DocumentNode) element).getSelected();
			}

			@Override
			public boolean isGrayed(Object element) {
				return false;
			}
		});
		// Only the clicked node changes; its children keep their own ticks, and the disabled set
		// changes only at validateAndSave.
		viewer.addCheckStateListener(event -> ((DocumentNode) event.getElement()).setSelected(event.getChecked()));
		viewer.getTree().addSelectionListener(new SelectionFlagListener(this));
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(GridLayoutBuilder.tight().withColumns(3).withSpacing(5, 0).build());
		button(buttons, "Rename...", this::rename);
		button(buttons, "Hide / Show", this::toggleHidden);
		button(buttons, "Add lookup...", this::addLookup);
		changes = new List(parent, SWT.BORDER | SWT.V_SCROLL);
		changes.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).withHint(SWT.DEFAULT, 60).build());
	}

	private void filter(Composite parent, String text, Consumer<Boolean> flag) {
		Button check = new Button(parent, SWT.CHECK);
		check.setText(text);
		check.addListener(SWT.Selection, e -> {
			flag.accept(check.getSelection());
			// Refreshed so the filters are applied again with the new flag.
			viewer.refresh();
		});
	}

	private static void button(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// getSchema scans only the first time, so later visits show the same nodes with their
			// current ticks.
			viewer.setInput(model.getSchema());
			viewer.expandAll();
			showChanges();
		}
		super.setVisible(visible);
	}

	private DocumentNode selected() {
		// The tree is single-select, so the first element is the only one; null when nothing is
		// selected.
		return (DocumentNode) viewer.getStructuredSelection().getFirstElement();
	}

	/**
	 * Renames the selected field; its own name takes the rename back.
	 */
	private void rename() {
		DocumentNode node = selected();
		if (node == null) {
			return;
		}
		String path = node.getPath();
		// Starts from the current new name or the field's own name; blank or dotted names are
		// refused, since fields are keyed by dotted paths.
		InputDialog dialog = new InputDialog(getShell(), "Rename field", "New name of " + path + ":",
				model.getRenamedFields().getOrDefault(path, node.getName()), name -> name.isBlank() || name.contains(".") ? "Enter a name without dots" : null);
		if (dialog.open() == Window.OK) {
			// Typing the field's own name removes the rename instead of storing a rename to the
			// same name.
			if (dialog.getValue().equals(node.getName())) {
				model.getRenamedFields().remove(path);
			} else {
				model.getRenamedFields().put(path, dialog.getValue());
			}
			showChanges();
		}
	}

	private void toggleHidden() {
		DocumentNode node = selected();
		if (node != null) {
			// Hiding changes only the tree's view; the pipeline reads the ticks and renames, not
			// the hidden flag.
			node.setHidden(!node.isHidden());
			viewer.refresh();
		}
	}

	private void addLookup() {
		LookupDialog dialog = new LookupDialog(getShell());
		if (dialog.open() == Window.OK) {
			// Lookups are appended and never merged, so adding the same one twice gives two
			// $lookup stages.
			model.getLookups().add(dialog.getStage());
			showChanges();
		}
	}

	private void showChanges() {
		changes.removeAll();
		// Renames come out sorted by path, then lookups in the order they were added.
		model.getRenamedFields().forEach((path, name) -> changes.add("Rename " + path + " to " + name));
		model.getLookups().forEach(lookup -> changes.add("Look up " + lookup.getFrom() + " where " + lookup.getForeignField() + " = "
				+ lookup.getLocalField() + ", as " + lookup.getAs()));
	}

	@Override
	public boolean validateAndSave() {
		// The ticks go into the disabled set before the base check runs.
		model.applySchema();
		return super.validateAndSave();
	}
}
