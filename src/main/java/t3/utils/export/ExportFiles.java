/*
 * Turns export paths into absolute paths and removes "." and ".." segments.
 */
package t3.utils.export;

import java.nio.file.Path;

/**
 * Paths of export files.
 */
public final class ExportFiles {

	private ExportFiles() {
	}

	public static Path normalize(Path path) {
		return path.toAbsolutePath().normalize();
	}
}
