package t3.utils.mongo.connection.client;

import com.mongodb.client.MongoClient;

/**
 * The driver client of a connection, as a query backend reaches the server with it.
 */
public class RootClient {
    private final MongoClient client;

    /**
     * Only wraps the driver client; nothing here closes it.
     */
    public RootClient(MongoClient client) {
        this.client = client;
    }
}
