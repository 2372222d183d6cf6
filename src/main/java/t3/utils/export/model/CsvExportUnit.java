package t3.utils.export.model;

import t3.utils.export.formatoptions.CsvOptions;
import t3.utils.export.source.ExportSource;
import t3.utils.export.wizard.ui.options.ExportFormat;

/**
 * A CSV export unit with its format, quote and header options.
 */
public class CsvExportUnit extends ExportUnit {
    /**
     * Created with the unit and never replaced; callers change the options through the returned
     * object.
     */
    private final CsvOptions csvOptions = new CsvOptions();

    public CsvExportUnit(ExportSource source) {
        super(ExportFormat.CSV, source);
    }

    public CsvOptions getCsvOptions() {
        return csvOptions;
    }
}
