/*
 * Lets the user name the target collection and shows the pipeline ReschemaPipeline builds for the
 * unit. Each edit of the name is copied into the model at once; showing the page copies it again
 * and prints every stage as indented JSON, one after another.
 */
package t3.eldanex.gui.reschema.wizard;

import org.bson.json.JsonWriterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.e.T3WizardPage;
import t3.utils.table.GridDataBuilder;

/**
 * The target page: the collection of the source's database the reshaped documents go to, and the
 * aggregation that makes them.
 */
public class ReviewPageBase extends T3WizardPage {
	protected final ReschemaModel model;
	private Text target;
	private Text pipeline;

	public ReviewPageBase(ReschemaModel model) {
		super("targetPage");
		setTitle("Target collection");
		setDescription("The reshaped documents are written to this collection of the source's database.");
		this.model = model;
	}

	@Override
	protected void createContents(Composite parent) {
		createTitleArea(parent, getTitle(), getDescription());
		new Label(parent, SWT.NONE).setText("Target collection:");
		target = new Text(parent, SWT.BORDER);
		target.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());
		target.setText(model.getTargetCollection());
		// Copies the name into the unit on each keystroke and makes the wizard ask isPageComplete
		// again, so Next and Finish follow the field.
		target.addModifyListener(e -> {
			apply();
			getContainer().updateButtons();
		});
		new Label(parent, SWT.NONE).setText("Aggregation:");
		pipeline = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		pipeline.setLayoutData(GridDataBuilder.createFilled().withHint(500, 200).build());
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Applied before building, so the $out stage shows the name now in the field.
			apply();
			StringBuilder text = new StringBuilder();
			// build reads the tree through getSchema, so the source is scanned here if no page has
			// done so yet.
			ReschemaPipeline.build(model).forEach(stage -> text.append(stage.toJson(JsonWriterSettings.builder().indent(true).build())).append('\n'));
			pipeline.setText(text.toString());
		}
		super.setVisible(visible);
	}

	/**
	 * Takes the target collection into the unit.
	 */
	public void apply() {
		model.setTargetCollection(target.getText().trim());
	}

	@Override
	public boolean isPageComplete() {
		// False before the controls exist and for a blank name.
		return target != null && !target.getText().isBlank();
	}
}
