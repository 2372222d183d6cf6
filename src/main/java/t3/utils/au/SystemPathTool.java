package t3.utils.au;

/**
 * A mongo tool started by its bare name, so the system finds it on the PATH environment variable.
 */
public class SystemPathTool implements ToolSpec {

    private final String toolName;

    SystemPathTool(String toolName) {
        this.toolName = toolName;
    }

    @Override
    public String getExecutable() {
        // Executable and path are both the bare name, so only the PATH at run time decides which
        // file starts.
        return toolName;
    }

    @Override
    public String getVersionString() {
        return ToolLookup.VERSION_FLAG;
    }

    @Override
    public String getPath() {
        return toolName;
    }
}
