package t3.eldanex.mongodb.query.backend;

import t3.utils.mongo.connection.client.ConnectionProvider;
import t3.utils.mongo.connection.client.RootClient;

/**
 * What a query editor of a tab reaches the server through: the connection's client and the
 * tab's connection.
 */
public class QueryBackend {
    private final RootClient rootClient;
    private final ConnectionProvider connectionProvider;

    private QueryBackend(RootClient rootClient, ConnectionProvider connectionProvider) {
        this.rootClient = rootClient;
        this.connectionProvider = connectionProvider;
    }

    /**
     * The only way to build one; the client and the connection are kept exactly as given, with no
     * null check.
     */
    public static QueryBackend create(RootClient rootClient, ConnectionProvider connectionProvider) {
        return new QueryBackend(rootClient, connectionProvider);
    }
}
