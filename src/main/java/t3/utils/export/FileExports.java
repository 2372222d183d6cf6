package t3.utils.export;

import java.nio.file.Path;

/**
 * Makes the results of exports to files.
 */
public final class FileExports {

	private FileExports() {
	}

	/**
	 * The count stays zero; use the two-argument ExportResult to record documents.
	 */
	public static ExportResult exportOf(Path path) {
		return new ExportResult(path);
	}
}
