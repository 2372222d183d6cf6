package t3.eldanex.gui.calls;

import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionHandle;

/**
 * Server calls whose failure is taken as an answer rather than an error.
 */
public final class SafeCalls {

    private SafeCalls() {
    }

    /**
     * The call's result, or the default when the call fails (the failure is logged).
     */
    public static Object orDefault(Supplier call, Object defaultValue) {
        // Only RuntimeException is caught, so Errors still propagate. A null result from the call
        // is returned as null, not replaced by the default.
        try {
            return call.get();
        } catch (RuntimeException e) {
            Logger.warn(e, "Server call failed; using {}", defaultValue);
            return defaultValue;
        }
    }

    public static boolean collectionExists(ConnectionHandle connection, String database, String collection) {
        // Only lists the database's names; nothing is created.
        return findCollection(connection.getDatabase(database), collection).isPresent();
    }

    /**
     * The collection's name when the database holds it. The names are listed and compared here,
     * as not every server applies a listCollections filter.
     */
    public static Optional<String> findCollection(MongoDatabase database, String collection) {
        // An exact, case-sensitive match. Every collection name is fetched into memory, so each
        // call makes one full listing.
        return database.listCollectionNames().into(new ArrayList<>()).stream().filter(collection::equals).findFirst();
    }
}
