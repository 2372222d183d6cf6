package t3.utils.export.ui.format;

import java.nio.file.Paths;
import java.time.LocalDateTime;

import com.google.common.base.Strings;

import t3.utils.FileNameUtils;
import t3.utils.export.model.ExcelExportUnit;
import t3.utils.export.model.ExportUnit;
import t3.utils.naming.placeholders.ExportPlaceholders;

/**
 * Builds the target path of a file export unit: the folder, the file name from its placeholders
 * (the source's name when empty) with reserved characters replaced, and the format's extension.
 */
public final class ExportPaths {

    private ExportPaths() {
    }

    public static String buildPath(String directory, ExportUnit unit, String replacement, String fileName) {
        String sourceName = unit.getSource().getLabel();
        // A null or empty file name falls back to the source label; placeholders are resolved
        // against the current time, so two calls can give different names.
        String name = Strings.isNullOrEmpty(fileName) ? sourceName
                : ExportPlaceholders.resolve(fileName, sourceName, LocalDateTime.now());
        // Only the name has reserved characters replaced, not the folder, and the extension is
        // added afterwards so its dot survives.
        return Paths.get(directory, FileNameUtils.replaceInvalidChars(name, replacement) + extension(unit)).toString();
    }

    /**
     * The file extension with its dot; a dump writes a folder and has none.
     */
    public static String extension(ExportUnit unit) {
        return switch (unit.getFormat()) {
            case JSON -> ".json";
            case CSV -> ".csv";
            // Assumes every EXCEL unit is an ExcelExportUnit; any other unit throws
            // ClassCastException here.
            case EXCEL -> "." + ((ExcelExportUnit) unit).getExcelOptions().getExcelFormat().getExtension();
            case SQL -> ".sql";
            default -> "";
        };
    }
}
