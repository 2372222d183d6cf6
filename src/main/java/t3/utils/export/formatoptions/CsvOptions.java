package t3.utils.export.formatoptions;

import org.apache.commons.csv.CSVFormat;

/**
 * Options of a CSV export unit: a commons-csv preset name or "Custom", the quote character (null:
 * none) and whether a header row is written.
 */
public class CsvOptions {
    public boolean includeHeaders = true;
    public String formatName = "Default";
    public Character quoteCharacter = '"';

    /**
     * The preset by its name, or for "Custom" the default format, with the quote character.
     */
    public CSVFormat toFormat() {
        // Any name other than "Custom" must match a CSVFormat.Predefined constant, or valueOf
        // throws IllegalArgumentException.
        CSVFormat base = "Custom".equals(formatName) ? CSVFormat.DEFAULT : CSVFormat.valueOf(formatName);
        return base.builder().setQuote(quoteCharacter).build();
    }
}
