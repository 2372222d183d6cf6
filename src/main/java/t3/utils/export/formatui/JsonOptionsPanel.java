/*
 * Panel of JSON output options for a unit: two radios choose between mongoexport lines and an
 * indented array, and a check box turns canonical extended JSON on or off. The controls start from
 * the unit's JsonOptions, and their listeners write back into that same object, with
 * updateControls setting the style from whichever radio is selected.
 */
package t3.utils.export.formatui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.export.JsonStyle;
import t3.utils.export.formatoptions.JsonOptions;
import t3.utils.export.model.JsonExportUnit;
import t3.utils.table.GridLayoutBuilder;

/**
 * The options of a JSON unit: mongoexport lines or one indented array, and canonical extended
 * JSON.
 */
public class JsonOptionsPanel extends Composite {
    final JsonExportUnit model;
    final JsonOptions jsonOptions;
    final Runnable onChange;
    final Button mongoexportButton;
    final Button arrayButton;
    final Button canonicalButton;

    public JsonOptionsPanel(Composite parent, JsonExportUnit model, Runnable onChange) {
        super(parent, SWT.NONE);
        this.model = model;
        // The controls read from and write to this options object, taken from the model once.
        this.jsonOptions = model.getJsonOptions();
        this.onChange = onChange;
        setLayout(GridLayoutBuilder.blank().withMargins(0, 0).build());
        mongoexportButton = new Button(this, SWT.RADIO);
        mongoexportButton.setText("mongoexport format: one document a line");
        mongoexportButton.setSelection(jsonOptions.getStyle() == JsonStyle.JSON_MONGOEXPORT);
        arrayButton = new Button(this, SWT.RADIO);
        arrayButton.setText("JSON array: the documents indented over several lines");
        // The array radio is selected whenever mongoexport is not, so exactly one radio starts
        // selected and any other stored style shows as an array.
        arrayButton.setSelection(!mongoexportButton.getSelection());
        mongoexportButton.addSelectionListener(new JsonFormatSelectionListener(this));
        // Both radios share one listener class, since either selection changes the same style.
        arrayButton.addSelectionListener(new JsonFormatSelectionListener(this));
        canonicalButton = new Button(this, SWT.CHECK);
        canonicalButton.setText("Canonical extended JSON (keeps every BSON type)");
        canonicalButton.setSelection(jsonOptions.canonical);
        canonicalButton.addSelectionListener(new CanonicalJsonListener(this));
    }

    /**
     * The style follows the radio that is selected.
     */
    void updateControls() {
        // Only the mongoexport radio is read: unless it is selected, the style becomes
        // JSON_SIMPLE_MULTILINE.
        jsonOptions.setStyle(mongoexportButton.getSelection() ? JsonStyle.JSON_MONGOEXPORT : JsonStyle.JSON_SIMPLE_MULTILINE);
    }
}
