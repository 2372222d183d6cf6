package t3.utils.au;

/**
 * A mongo tool at a path the user gave.
 */
public class CustomPathTool implements ToolSpec {

    private final String path;

    /**
     * The same path is used both to start the tool and to show it.
     */
    CustomPathTool(String path) {
        this.path = path;
    }

    @Override
    public String getExecutable() {
        return path;
    }

    @Override
    public String getVersionString() {
        return ToolLookup.VERSION_FLAG;
    }

    @Override
    public String getPath() {
        return path;
    }
}
