/*
 * A JSON export unit whose JsonOptions object is created with it and never replaced, so every
 * caller edits the same style settings.
 */
package t3.utils.export.model;

import t3.utils.export.formatoptions.JsonOptions;
import t3.utils.export.source.ExportSource;
import t3.utils.export.wizard.ui.options.ExportFormat;

/**
 * A JSON export unit with its style.
 */
public class JsonExportUnit extends ExportUnit {
    private final JsonOptions jsonOptions = new JsonOptions();

    public JsonExportUnit(ExportSource source) {
        super(ExportFormat.JSON, source);
    }

    public JsonOptions getJsonOptions() {
        return jsonOptions;
    }

    /**
     * Returns the same object as getJsonOptions.
     */
    public JsonOptions getOptions() {
        return jsonOptions;
    }
}
