package t3.utils.export;

import java.nio.file.Path;

/**
 * Where an export writes its output.
 */
public class ExportResult {
	private final Path path;

	public ExportResult(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}
}
