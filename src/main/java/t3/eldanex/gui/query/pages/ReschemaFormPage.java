package t3.eldanex.gui.query.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.query.QueryOptions;
import t3.eldanex.gui.scan.ScanMode;
import t3.utils.gui.e.T3WizardPage;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The scan options page: the query and projection that select the documents, and how their fields
 * are scanned (the reschema files name this class {@code t3.eldanex.gui.q.a.ReschemaFormPage}).
 */
public class ReschemaFormPage extends T3WizardPage {
	protected final QueryOptions settings;
	private final boolean informOnItems;
	private final boolean showQuery;
	private final boolean setupPrefs;

	/**
	 * @param informOnItems   whether the page says what the scanned fields become
	 * @param showQuery       whether the query and projection show
	 * @param setupPrefs      whether the last scan mode chosen is restored and kept
	 */
	public ReschemaFormPage(QueryOptions settings, boolean informOnItems, boolean showQuery, boolean setupPrefs) {
		super("Scan options");
		this.settings = settings;
		this.informOnItems = informOnItems;
		this.showQuery = showQuery;
		this.setupPrefs = setupPrefs;
		setTitle("Scan options");
		setDescription("Choose how the fields of the source are found.");
	}

	@Override
	protected void createContents(Composite parent) {
		// Restored before the radio buttons are built, so the stored mode starts selected. An
		// empty string means nothing is stored. The text must be a ScanMode constant name, as
		// validateAndSave writes it.
		if (setupPrefs && !getPropertyStore().getString("scanMode").isEmpty()) {
			settings.setScanMode(ScanMode.valueOf(getPropertyStore().getString("scanMode")));
		}
		if (informOnItems) {
			new Label(parent, SWT.WRAP).setText("The fields found become the columns of the export.");
		}
		for (ScanMode mode : ScanMode.values()) {
			Button button = new Button(parent, SWT.RADIO);
			button.setText(mode.getDescription());
			// Exactly one button starts selected: the one for the current mode.
			button.setSelection(settings.getScanMode() == mode);
			button.addListener(SWT.Selection, e -> {
				// An SWT radio group fires Selection on the button losing the selection too; this
				// check keeps only the newly chosen mode.
				if (button.getSelection()) {
					settings.setScanMode(mode);
				}
			});
		}
		if (showQuery) {
			Composite query = new Composite(parent, SWT.NONE);
			query.setLayout(GridLayoutBuilder.blank().withMargins(0, 0).withColumns(2).build());
			query.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());
			// The listeners are added after field() sets the starting text, so that text is not
			// written back. A cleared field stores "", not null.
			field(query, "Query:", settings.getQuery()).addModifyListener(e -> settings.setQuery(((Text) e.widget).getText()));
			field(query, "Projection:", settings.getProjection()).addModifyListener(e -> settings.setProjection(((Text) e.widget).getText()));
		}
	}

	private static Text field(Composite parent, String label, String value) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());
		// A null value shows as an empty field.
		text.setText(value == null ? "" : value);
		return text;
	}

	@Override
	public boolean validateAndSave() {
		if (setupPrefs) {
			// Stored before the base page's check, whatever that check returns.
			getPropertyStore().putString("scanMode", settings.getScanMode().name());
		}
		return super.validateAndSave();
	}
}
