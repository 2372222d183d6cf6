package t3.utils.export;

import java.nio.file.Path;

/**
 * Where an export writes its output.
 */
public class ExportResult {
	private final Path path;
	private final long count;

	/**
	 * The count is zero, the same as for an export that counts no documents.
	 */
	public ExportResult(Path path) {
		this(path, 0);
	}

	/**
	 * @param count how many documents were written
	 */
	public ExportResult(Path path, long count) {
		this.path = path;
		this.count = count;
	}

	public long getCount() {
		return count;
	}

	public Path getPath() {
		return path;
	}
}
