package stubs.mongo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.ServerVersion;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stands in for a MongoDB server: de.bwaldvogel's mongo-java-server with its in-memory backend
 * (real storage and queries, nothing kept after it stops), announcing server version 4.0, bound
 * to 127.0.0.1. Start: {@code java -cp ... stubs.mongo.MongoStandIn [port=27017]}; the program
 * reaches it through a connection the user makes, e.g. {@code mongodb://127.0.0.1:27017}.
 */
public final class MongoStandIn {

    private static final int DEFAULT_PORT = 27017;

    private MongoStandIn() {
    }

    /**
     * Starts a stand-in on 127.0.0.1; port 0 picks a free port.
     *
     * @return the running server; {@link MongoServer#getLocalAddress()} gives its port
     */
    public static MongoServer start(int port) {
        MongoServer server = new MongoServer(new StandInBackend().version(ServerVersion.MONGO_4_0));
        server.bind("127.0.0.1", port);
        return server;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MongoServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        System.out.println("MongoDB stand-in listening on mongodb://" + server.getLocalAddress().getHostString() + ":" + server.getLocalAddress().getPort());
    }
}
