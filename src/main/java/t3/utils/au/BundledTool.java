package t3.utils.au;

import java.nio.file.Path;

/**
 * A mongo tool shipped with the program, in the folder of its {@link ToolDefault}.
 */
public class BundledTool implements ToolSpec {

    private final Path file;

    /**
     * The file need not exist; ToolLookup.isBundledAvailable checks for it.
     */
    BundledTool(Path file) {
        this.file = file;
    }

    @Override
    public String getExecutable() {
        // A full path, so starting the tool does not depend on the PATH.
        return file.toString();
    }

    @Override
    public String getVersionString() {
        return ToolLookup.VERSION_FLAG;
    }

    @Override
    public String getPath() {
        return file.toString();
    }
}
