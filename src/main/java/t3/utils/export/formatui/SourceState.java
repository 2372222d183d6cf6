package t3.utils.export.formatui;

import app.utils.connman.ConnectionHandle;

/**
 * Wrapper class used to return the connection, scanning, and
 * update state.
 */
public class SourceState {
    public SourceState(ConnectionHandle source, boolean autoScan, boolean refresh, boolean reset) {
        this.source = source;
        this.autoScan = autoScan;
        this.refresh = refresh;
        this.reset = reset;
    }

    public ConnectionHandle getSource() { return this.source; }

    public boolean isAutoScan() { return this.autoScan; }

    public boolean isRefresh () { return this.refresh; }

    public boolean isReset() { return this.reset; }

    private final ConnectionHandle source;

    private final boolean autoScan;

    /** When set, the source tables are reloaded. **/
    private final boolean refresh;

    /**
     * Passed through unchanged; this class does not read it.
     */
    private final boolean reset;


}
