/*
 * Builds the options panel for a CSV unit: its source and target, the FormatPanel that chooses
 * tables, and the CSV format controls. The format combo lists the commons-csv presets and
 * "Custom"; choosing a preset stores its name and copies its quote character into the unit's
 * options, and refresh then writes the options back into the quote field and the headers check
 * box. Every change ends by running the change callback.
 */
package t3.utils.export.formatui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.export.model.CsvExportUnit;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.ui.FormatPanel;
import t3.utils.lang.Language;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.WidgetFactory;

/**
 * The options of a CSV unit: source, target, columns, the commons-csv format preset (or
 * "Custom"), quote character and header row.
 */
public class CsvOptionsPanel extends AbstractExportPanel {
    final CsvExportUnit csvUnit;
    /**
     * Built from the stored options at construction and replaced whenever a preset is picked;
     * picking "Custom" keeps the last one.
     */
    CSVFormat csvFormat;
    private FormatPanel formatPanel;
    private Text quoteText;
    private Button headersButton;

    public CsvOptionsPanel(Composite parent, CsvExportUnit unit, Runnable changeCallback, Supplier settings,
                           Consumer activationHandler) {
        // No cancel callback, runnable factory or schema supplier is passed, so the inherited ones
        // are null.
        super(parent, SWT.NONE, changeCallback, null, null, settings, Language.NO_LANGUAGE, null, activationHandler);
        this.csvUnit = unit;
        this.csvFormat = unit.getCsvOptions().toFormat();
        // Must follow the csvUnit assignment, because createControls and getConfig read that
        // field.
        initialize();
    }

    @Override
    protected void createControls(Composite composite) {
        createSourceSection(composite, csvUnit, false);
        createDestinationSection(composite);
        addSeparator(composite);
        // A table selection is applied to the unit, and a mapping change only runs the change
        // callback.
        formatPanel = new FormatPanel(composite, csvUnit.getSource(), this::getSourceConnection,
                csvUnit::applyTableSelection, mapping -> changeCallback.run(),
                schemaSupplier, null);
        addSeparator(composite);

        Label title = new Label(composite, SWT.NONE);
        title.setText("Format options");
        title.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        Composite options = new Composite(composite, SWT.NONE);
        options.setLayout(GridLayoutBuilder.blank().withMargins(0, 0).withColumns(2).build());
        new Label(options, SWT.NONE).setText("CSV format:");
        Combo combo = (Combo) WidgetFactory.COMBO.create(options);
        // The combo's entries are the Predefined names followed by "Custom", so every entry is a
        // name CsvOptions.toFormat can resolve.
        for (CSVFormat.Predefined preset : CSVFormat.Predefined.values()) {
            combo.add(preset.name());
        }
        combo.add("Custom");
        combo.setText(csvUnit.getCsvOptions().formatName);
        combo.addListener(SWT.Selection, e -> {
            csvUnit.getCsvOptions().formatName = combo.getText();
            // A preset overwrites the quote character with its own, e.g. "Default" sets '"';
            // "Custom" keeps whatever character is stored.
            if (!"Custom".equals(combo.getText())) {
                csvFormat = CSVFormat.valueOf(combo.getText());
                csvUnit.getCsvOptions().quoteCharacter = csvFormat.getQuoteCharacter();
            }
            // Pushes the new quote character into the text field before listeners are told.
            refresh();
            changeCallback.run();
        });
        new Label(options, SWT.NONE).setText("Quote character:");
        quoteText = new Text(options, SWT.BORDER);
        // Limited to one character, since the option holds a single Character.
        quoteText.setTextLimit(1);
        quoteText.setLayoutData(GridDataBuilder.create().withHint(30, SWT.DEFAULT).build());
        quoteText.addKeyListener(new QuoteCharListener(this, quoteText, combo));
        // Placed on the outer composite, not in the two-column options grid, so it spans the full
        // width.
        headersButton = new Button(composite, SWT.CHECK);
        headersButton.setText("Include column headers");
        headersButton.addSelectionListener(new IncludeHeadersListener(this, headersButton));
        createFooterSection(composite);
        // Fills the quote field and check box from the stored options once all controls exist.
        refresh();
    }

    @Override
    protected void refresh() {
        Character quote = csvUnit.getCsvOptions().quoteCharacter;
        // A null quote character shows as an empty field.
        String text = quote == null ? "" : quote.toString();
        // The field is written only when its text differs, so an unchanged value leaves it
        // untouched.
        if (!text.equals(quoteText.getText())) {
            quoteText.setText(text);
        }
        headersButton.setSelection(csvUnit.getCsvOptions().includeHeaders);
    }

    @Override
    protected void restoreSelection() {
        // Called by initialize after createControls, so formatPanel already exists.
        formatPanel.reload(csvUnit.getScanMethod(), csvUnit.getTableSelection());
    }

    @Override
    public ExportUnit getConfig() {
        return csvUnit;
    }
}
