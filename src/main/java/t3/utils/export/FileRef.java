package t3.utils.export;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A file named by its path as the user wrote it (placeholders may remain in it).
 */
public final class FileRef {
	private final String path;

	private FileRef(String path) {
		this.path = path;
	}

	public static FileRef fromPath(String path) {
		return new FileRef(path);
	}

	public String getPath() {
		return path;
	}

	/**
	 * The last part of the path.
	 */
	public String getFileName() {
		Path name = Paths.get(path).getFileName();
		// getFileName returns null for a path with no name part, such as a root, and then the
		// whole path is returned.
		return name == null ? path : name.toString();
	}
}
