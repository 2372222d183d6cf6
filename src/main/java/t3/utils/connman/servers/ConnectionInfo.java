/*
 * A server address whose equality and hash use both host and port, so the same address matches in
 * sets and maps.
 */
package t3.utils.connman.servers;

/**
 * One server of a connection: host and port.
 */
public class ConnectionInfo {
    private final String host;
    private final int port;

    public ConnectionInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * "host:port".
     */
    public String getDisplayName() {
        return host + ":" + port;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses, so a MongosConnectionInfo equals a plain
        // ConnectionInfo with the same host and port.
        return o instanceof ConnectionInfo that && host.equals(that.host) && port == that.port;
    }

    @Override
    public int hashCode() {
        return host.hashCode() * 31 + port;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
