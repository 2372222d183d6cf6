/*
 * An Excel export unit that carries its workbook options. The columns it writes come from the
 * options' table mapping when one is set, and otherwise from the base unit.
 */
package t3.utils.export.model;

import java.util.List;

import t3.utils.export.formatoptions.ExcelOptions;
import t3.utils.export.source.ExportSource;
import t3.utils.export.wizard.ui.options.ExportFormat;

/**
 * An Excel export unit with its workbook options; its table mapping names the columns.
 */
public class ExcelExportUnit extends ExportUnit {
    private final ExcelOptions excelOptions = new ExcelOptions();

    public ExcelExportUnit(ExportSource source) {
        super(ExportFormat.EXCEL, source);
    }

    public ExcelOptions getExcelOptions() {
        return excelOptions;
    }

    @Override
    public List<String> getColumns() {
        // A table mapping in the Excel options wins; without one, this falls back to the table
        // selection, and so returns null when neither is set.
        return excelOptions.getTableMapping() != null ? excelOptions.getTableMapping().getColumns() : super.getColumns();
    }
}
