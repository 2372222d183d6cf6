package app.utils.connman;

/**
 * Holds a stored connection while a ConnectionConverter reads it; the version is that of the
 * stored form.
 */
public abstract class ConnectionNodeBase {
    /**
     * Kept for subclasses, which read the stored form through the converter. The version names
     * which stored form it is.
     */
    protected final ConnectionConverter converter;
    protected final String version;

    protected ConnectionNodeBase(ConnectionConverter converter, String version) {
        this.converter = converter;
        this.version = version;
    }

    public abstract ConnectionEntry getInfo();

    /**
     * Called once every field is read: the sensitive values come from the local store.
     */
    public void refresh() {
        getInfo().loadSensitiveData();
    }
}
