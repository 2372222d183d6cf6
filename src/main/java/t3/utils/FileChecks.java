package t3.utils;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Checks on paths the user types in.
 */
public final class FileChecks {

    private FileChecks() {
    }

    /**
     * A path is valid as an output file when it names a file (not an existing folder) inside a
     * folder that exists.
     */
    public static boolean isValid(Path path) {
        // A root such as "/" has no file name and is rejected.
        if (path == null || path.getFileName() == null || Files.isDirectory(path)) {
            return false;
        }
        // The path is made absolute so a bare name like "out.txt" is checked against the working
        // folder.
        Path parent = path.toAbsolutePath().getParent();
        return parent != null && Files.isDirectory(parent);
    }
}
