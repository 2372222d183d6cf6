package stubs.mongo;

import java.util.ArrayList;
import java.util.List;

import de.bwaldvogel.mongo.MongoBackend;
import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.backend.Index;
import de.bwaldvogel.mongo.backend.IndexKey;
import de.bwaldvogel.mongo.backend.Utils;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;

/**
 * Stands in for the MongoDB server command {@code explain} of a find, which mongo-java-server
 * lacks: plans from the stored indexes and counts by running the query. A filter on the first key
 * of an index gives an index scan with a fetch, anything else a collection scan; the answer has
 * the server's queryPlanner and executionStats sections.
 */
class ExplainCommand implements StandInCommand {

    @Override
    public Document handle(MongoBackend backend, String databaseName, Document query) {
        Document find = (Document) query.get("explain");
        if (!find.containsKey("find")) {
            throw new MongoServerError(2, "explain supports only find in this stand-in");
        }
        String collectionName = (String) find.get("find");
        Document filter = find.containsKey("filter") ? (Document) find.get("filter") : new Document();
        MongoDatabase database = backend.resolveDatabase(databaseName);
        MongoCollection<?> collection = database.resolveCollection(collectionName, false);

        long start = System.nanoTime();
        // The count uses only the filter, ignoring the find's sort, skip, limit and projection, so
        // nReturned can be higher than the server reports, since the server applies limit and
        // skip.
        int returned = collection == null ? 0 : collection.count(filter, 0, 0);
        long queryMillis = millisSince(start);

        // The field conditions, with those of a top-level $and taken up beside the others.
        Document conditions = new Document();
        for (String key : filter.keySet()) {
            if (key.equals("$and")) {
                for (Object part : (List<?>) filter.get(key)) {
                    conditions.putAll((Document) part);
                }
            } else {
                conditions.put(key, filter.get(key));
            }
        }

        String indexField = null;
        Index<?> index = null;
        if (collection != null) {
            for (Index<?> candidate : collection.getIndexes()) {
                // The first index whose leading key appears among the conditions wins outright,
                // and any hint is ignored, whereas the server's planner compares candidate plans
                // and may list rejected ones.
                String first = candidate.getKeys().get(0).getKey();
                if (conditions.containsKey(first)) {
                    index = candidate;
                    indexField = first;
                    break;
                }
            }
        }

        Document winningPlan;
        Document executionStages;
        long keysExamined = 0;
        long docsExamined;
        if (index == null) {
            docsExamined = collection == null ? 0 : collection.count();
            winningPlan = new Document("stage", "COLLSCAN").append("filter", filter).append("direction", "forward");
            executionStages = stats(winningPlan, returned, queryMillis).append("docsExamined", docsExamined);
        } else {
            long scanStart = System.nanoTime();
            keysExamined = collection.count(new Document(indexField, conditions.get(indexField)), 0, 0);
            long scanMillis = millisSince(scanStart);
            docsExamined = keysExamined;
            Document keyPattern = new Document();
            for (IndexKey key : index.getKeys()) {
                keyPattern.append(key.getKey(), key.isAscending() ? 1 : -1);
            }
            Document residual = new Document(conditions);
            residual.remove(indexField);
            Document scan = new Document("stage", "IXSCAN").append("keyPattern", keyPattern)
                    .append("indexName", index.getName()).append("isMultiKey", false).append("direction", "forward");
            winningPlan = new Document("stage", "FETCH");
            if (!residual.isEmpty()) {
                winningPlan.append("filter", residual);
            }
            winningPlan.append("inputStage", scan);
            executionStages = stats(winningPlan, returned, Math.max(queryMillis, scanMillis)).append("docsExamined", docsExamined);
            executionStages.put("inputStage", stats(scan, keysExamined, scanMillis).append("keysExamined", keysExamined));
        }

        Document planner = new Document("plannerVersion", 1)
                .append("namespace", databaseName + "." + collectionName)
                .append("indexFilterSet", false)
                .append("parsedQuery", filter)
                .append("winningPlan", winningPlan)
                .append("rejectedPlans", new ArrayList<>());
        Document response = new Document("queryPlanner", planner);
        if (!"queryPlanner".equals(query.get("verbosity"))) {
            response.append("executionStats", new Document("executionSuccess", true)
                    .append("nReturned", returned)
                    .append("executionTimeMillis", millisSince(start))
                    .append("totalKeysExamined", keysExamined)
                    .append("totalDocsExamined", docsExamined)
                    .append("executionStages", executionStages));
        }
        Utils.markOkay(response);
        return response;
    }

    /**
     * A copy of the plan stage without its input, with the counters of running it.
     */
    private static Document stats(Document stage, long returned, long millis) {
        Document stats = new Document();
        for (String key : stage.keySet()) {
            if (!key.equals("inputStage")) {
                stats.put(key, stage.get(key));
            }
        }
        // works is just returned plus one, not the server's count of work units, which also rises
        // for examined keys and documents that do not match.
        return stats.append("nReturned", returned).append("executionTimeMillisEstimate", millis)
                .append("works", returned + 1).append("advanced", returned);
    }

    private static long millisSince(long start) {
        return (System.nanoTime() - start) / 1_000_000;
    }
}
