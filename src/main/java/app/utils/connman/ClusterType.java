package app.utils.connman;

/**
 * How the servers of a connection form a deployment.
 */
public enum ClusterType {
    /**
     * STANDALONE is a single server; REPLICA_SET is several servers forming one set.
     */
    STANDALONE,
    REPLICA_SET
}
