package t3.utils.export.model;

import t3.utils.export.source.ExportSource;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.sqlexport.model.SqlExportOptions;

/**
 * A SQL export unit with its dialect and table name.
 */
public class SqlExportUnit extends ExportUnit {
    /**
     * Each unit holds its own options, created with the unit and never replaced.
     */
    private final SqlExportOptions sqlOptions = new SqlExportOptions();

    public SqlExportUnit(ExportSource source) {
        super(ExportFormat.SQL, source);
    }

    public SqlExportOptions getSqlOptions() {
        return sqlOptions;
    }
}
