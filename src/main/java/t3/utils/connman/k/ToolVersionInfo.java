package t3.utils.connman.k;

/**
 * The version a mongo tool reports, e.g. "100.9.4" from "mongodump version: 100.9.4".
 */
public class ToolVersionInfo {

    private final String version;

    /**
     * Holds the version text as given; it is not parsed.
     */
    public ToolVersionInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
