package t3.utils;

/**
 * The tools whose toolbar icons the usage log names.
 */
public enum ToolId {
    /**
     * getId gives the text the usage log records for this tool.
     */
    MONGOTOSQL("mongotosql");

    private final String id;

    ToolId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
