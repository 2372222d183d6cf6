package stubs.mongo;

import de.bwaldvogel.mongo.MongoBackend;
import de.bwaldvogel.mongo.bson.Document;

/**
 * Stands in for one MongoDB server command that mongo-java-server lacks: computes the command's
 * answer from the data stored in the backend. Registered by name in {@link StandInBackend}.
 */
public interface StandInCommand {

    /**
     * @return the reply document, with {@code ok: 1}; failures are thrown as
     *         {@code de.bwaldvogel.mongo.exception.MongoServerError}
     */
    Document handle(MongoBackend backend, String databaseName, Document query);
}
