/*
 * Handles only the index option of collMod and writes the change into the stored index
 * description; any other collMod option, such as validator, is ignored here and still answered ok,
 * whereas the MongoDB server applies it.
 */
package stubs.mongo;

import de.bwaldvogel.mongo.MongoBackend;
import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.backend.ArrayFilters;
import de.bwaldvogel.mongo.backend.Utils;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.oplog.NoopOplog;

/**
 * Stands in for the MongoDB server command {@code collMod} with its {@code index} option: hides or
 * unhides an index and changes the expireAfterSeconds of a TTL index, found by name or key
 * pattern; the change is written to the stored index description, so listIndexes shows it.
 */
class CollModCommand implements StandInCommand {

    private static final String INDEXES_COLLECTION = "system.indexes";

    @Override
    public Document handle(MongoBackend backend, String databaseName, Document query) {
        String collectionName = query.get("collMod").toString();
        MongoDatabase database = backend.resolveDatabase(databaseName);
        String namespace = databaseName + "." + collectionName;
        if (database.resolveCollection(collectionName, false) == null) {
            throw new MongoServerError(26, "NamespaceNotFound", "ns does not exist: " + namespace);
        }
        Document response = new Document();
        Document change = (Document) query.get("index");
        if (change != null) {
            MongoCollection<?> indexes = database.resolveCollection(INDEXES_COLLECTION, true);
            Document selector = new Document("ns", namespace);
            if (change.containsKey("name")) {
                selector.append("name", change.get("name"));
            } else {
                selector.append("key", change.get("keyPattern"));
            }
            Document index = null;
            for (Document stored : indexes.handleQuery(selector)) {
                index = stored;
            }
            if (index == null) {
                throw new MongoServerError(27, "IndexNotFound", "cannot find index " + change.toString() + " for ns " + namespace);
            }
            Document set = new Document();
            Document unset = new Document();
            if (change.containsKey("hidden")) {
                if ("_id_".equals(index.get("name"))) {
                    throw new MongoServerError(72, "InvalidOptions", "can't hide _id index");
                }
                response.put("hidden_old", Utils.isTrue(index.get("hidden")));
                response.put("hidden_new", Utils.isTrue(change.get("hidden")));
                if (Utils.isTrue(change.get("hidden"))) {
                    set.put("hidden", true);
                } else {
                    unset.put("hidden", "");
                }
            }
            if (change.containsKey("expireAfterSeconds")) {
                if (!index.containsKey("expireAfterSeconds")) {
                    throw new MongoServerError(72, "InvalidOptions", "no expireAfterSeconds field to update");
                }
                Number seconds = (Number) change.get("expireAfterSeconds");
                response.put("expireAfterSeconds_old", index.get("expireAfterSeconds"));
                response.put("expireAfterSeconds_new", seconds.longValue());
                set.put("expireAfterSeconds", seconds.longValue());
            }
            Document update = new Document();
            update.putIfNotNull("$set", set.isEmpty() ? null : set);
            update.putIfNotNull("$unset", unset.isEmpty() ? null : unset);
            if (!update.isEmpty()) {
                indexes.updateDocuments(new Document("ns", namespace).append("name", index.get("name")), update,
                        ArrayFilters.empty(), false, false, NoopOplog.get());
            }
        }
        Utils.markOkay(response);
        return response;
    }
}
