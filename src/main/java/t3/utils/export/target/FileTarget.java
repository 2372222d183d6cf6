package t3.utils.export.target;

import java.nio.file.Path;

/**
 * A file (or, for a dump, a folder) that an export writes.
 */
public class FileTarget extends OutputTarget {
    private final Path path;

    public FileTarget(Path path) {
        this.path = path;
    }

    @Override
    public Path getPath() {
        // Non-null when built with a path, so hasPath is then true.
        return path;
    }

    @Override
    public String getDisplayText() {
        return path.toString();
    }
}
