package t3.utils.connman.servers;

/**
 * A server that is a mongos router of a sharded cluster.
 */
public class MongosConnectionInfo extends ConnectionInfo {

    /**
     * Adds no state, so it equals a ConnectionInfo with the same host and port.
     */
    public MongosConnectionInfo(String host, int port) {
        super(host, port);
    }
}
