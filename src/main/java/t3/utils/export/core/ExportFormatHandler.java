package t3.utils.export.core;

import java.io.IOException;

import t3.utils.export.ExportResult;
import t3.utils.export.model.ExportUnit;

/**
 * Writes an export unit's output in its format.
 */
@FunctionalInterface
public interface ExportFormatHandler {

    /**
     * I/O failures propagate to the caller; the result's count is what the export tab reports as
     * documents written.
     */
    ExportResult export(ExportUnit unit) throws IOException;
}
