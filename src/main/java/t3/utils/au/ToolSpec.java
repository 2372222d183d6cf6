package t3.utils.au;

/**
 * One way to run a mongo tool (mongodump, mongorestore): the bundled copy, the one on the PATH or
 * a file the user picked.
 */
public interface ToolSpec {

    /**
     * What to start: a file path, or the bare tool name that the PATH resolves.
     */
    String getExecutable();

    /**
     * The argument that makes the tool print its version.
     */
    String getVersionString();

    /**
     * The path shown for this choice; for a custom tool the path the user gave.
     */
    String getPath();
}
