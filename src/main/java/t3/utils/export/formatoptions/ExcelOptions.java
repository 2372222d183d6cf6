/*
 * Holds the Excel export settings that the format panel and its listeners edit: workbook format,
 * header row and font, column sizing, alignment, table mapping and selected tables. The nested
 * enums turn these choices into values the writer and the controls use: a file extension, bold and
 * italic flags, and the text shown for each alignment.
 */
package t3.utils.export.formatoptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import t3.utils.export.ui.TableMapping;
import t3.utils.sqlexport.model.TableSelection;

/**
 * Options of an Excel export unit: workbook format, header row and its font, column sizing, cell
 * alignment and the document-to-table mapping.
 */
public class ExcelOptions {
    /**
     * Each default here is what a new unit starts with: XLSX, headers in bold, auto-sized columns
     * and the default alignment.
     */
    private ExcelFormat excelFormat = ExcelFormat.XLSX;
    private boolean includeHeaders = true;
    private HeadersFont headersFont = HeadersFont.BOLD;
    private boolean autoSizeColumns = true;
    private AlignmentStrategy alignmentStrategy = AlignmentStrategy.DEFAULT;
    /**
     * Null until a mapping is set; callers must allow for that.
     */
    private TableMapping tableMapping;
    /**
     * Has no setter; callers change the selection by editing the list that the getter returns.
     */
    private List<TableSelection> selectedTables = new ArrayList<>();

    /**
     * The workbook format; it gives the file its extension.
     */
    public enum ExcelFormat {
        XLSX, XLS;

        public String getExtension() {
            // The lower-cased constant name, so XLSX gives "xlsx".
            return name().toLowerCase();
        }

        public static String changePathExtension(String path, ExcelFormat format) {
            // Only the last extension is replaced, e.g. "out/data.csv" with XLS gives
            // "out/data.xls"; a path without one just gets ".xls" appended.
            return FilenameUtils.removeExtension(path) + "." + format.getExtension();
        }
    }

    /**
     * The horizontal alignment of the cells.
     */
    public enum AlignmentStrategy {
        DEFAULT("Default"), LEFT("Left"), CENTER("Center"), RIGHT("Right");

        /**
         * The text shown in the alignment combo; AlignmentListener matches the combo's text
         * against it to pick the constant.
         */
        private final String text;

        AlignmentStrategy(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * The font style of the header row.
     */
    public enum HeadersFont {
        NONE, BOLD, ITALIC, BOLD_ITALIC;

        public boolean boldFont() {
            // Together with italicFont this splits the four constants into two flags: BOLD_ITALIC
            // gives true for both, NONE false for both.
            return this == BOLD || this == BOLD_ITALIC;
        }

        public boolean italicFont() {
            return this == ITALIC || this == BOLD_ITALIC;
        }
    }

    public ExcelFormat getExcelFormat() {
        return excelFormat;
    }

    public void setExcelFormat(ExcelFormat excelFormat) {
        this.excelFormat = excelFormat;
    }

    public boolean isIncludeHeaders() {
        return includeHeaders;
    }

    public void setIncludeHeaders(boolean includeHeaders) {
        this.includeHeaders = includeHeaders;
    }

    public HeadersFont getHeadersFont() {
        return headersFont;
    }

    public void setHeadersFont(HeadersFont headersFont) {
        this.headersFont = headersFont;
    }

    public boolean isAutoSizeColumns() {
        return autoSizeColumns;
    }

    public void setAutoSizeColumns(boolean autoSizeColumns) {
        this.autoSizeColumns = autoSizeColumns;
    }

    public AlignmentStrategy getAlignmentStrategy() {
        return alignmentStrategy;
    }

    public void setAlignmentStrategy(AlignmentStrategy alignmentStrategy) {
        this.alignmentStrategy = alignmentStrategy;
    }

    public TableMapping getTableMapping() {
        return tableMapping;
    }

    public void setTableMapping(TableMapping tableMapping) {
        this.tableMapping = tableMapping;
    }

    public List<TableSelection> getSelectedTables() {
        return selectedTables;
    }
}
