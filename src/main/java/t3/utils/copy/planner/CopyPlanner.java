package t3.utils.copy.planner;

import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.in;
import static com.mongodb.client.model.Projections.include;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.ReplaceOneModel;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.WriteModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import eldanex.gui.PendingCopy;
import t3.eldanex.gui.calls.SafeCalls;
import t3.utils.copy.planner.result.CopyResult;
import t3.utils.docsview.DocsTask;
import t3.utils.export.ClashMode;
import t3.utils.export.CopyMode;
import t3.utils.progress.ProgressService;
import t3.utils.progress.ProgressTask;

/**
 * Makes the tasks that copy collections: documents in batches (with the copy and clash modes of
 * the copy), then indexes. A copy of a collection onto itself reads all its documents before it
 * writes.
 */
public class CopyPlanner {
    /**
     * Documents per write. The last, shorter batch is written after the loop.
     */
    private static final int BATCH_SIZE = 1000;

    /**
     * The tasks report to the progress tasks they are given, so the service, the connection
     * manager and the shell are not needed to plan them.
     */
    public CopyPlanner(ProgressService progressService, ConnectionManager connectionManager, Supplier<Shell> shell) {
    }

    /**
     * Whether the copy can run beside the others: it does not write into the collection it reads.
     * The indexes do not change the answer.
     */
    public static boolean checkCopyable(ConnectionHandle sourceConnection, String sourceDb, String sourceCollection, ConnectionHandle targetConnection, String targetDb, String targetName, boolean copyIndexes) {
        // Same server, database and collection name means copying onto itself. copyIndexes does
        // not change the answer.
        return !(targetConnection.isSameServer(sourceConnection) && sourceDb.equals(targetDb) && sourceCollection.equals(targetName));
    }

    public DocsTask createDocsTask(ProgressTask progress, PendingCopy copy) {
        return new DocsTask(progress, () -> copy(copy));
    }

    /**
     * A copy others wait for.
     */
    public CopyResult createResult(ProgressTask progress, PendingCopy copy) {
        return new CopyResult(new DocsTask(progress, () -> copy(copy)));
    }

    /**
     * A copy that starts when the copies of the results have ended.
     */
    public DocsTask createDeferredDocsTask(ProgressTask progress, PendingCopy copy, List results) {
        // Waits for every earlier copy, in list order, before this one starts. An interrupt or a
        // non-CopyResult element fails this task instead.
        return new DocsTask(progress, () -> {
            for (Object result : results) {
                ((CopyResult) result).task().join();
            }
            return copy(copy);
        });
    }

    /**
     * Copies the collection; the message tells how many documents and indexes were copied.
     */
    private String copy(PendingCopy copy) {
        MongoCollection<Document> source = copy.sourceConnection().getDatabase(copy.sourceDb().getName()).getCollection(copy.sourceCollection().getName());
        MongoDatabase targetDb = copy.targetConnection().getDatabase(copy.targetDb().getName());
        String targetName = copy.getTargetName();
        // When true, source and target are the same collection.
        boolean intoItself = !checkCopyable(copy.sourceConnection(), copy.sourceDb().getName(), copy.sourceCollection().getName(), copy.targetConnection(), copy.targetDb().getName(), targetName, copy.copyIndexes());

        // Indexes are listed before any drop, so a copy onto itself that replaces the target still
        // knows its indexes.
        List<Document> indexes = copy.copyIndexes() ? source.listIndexes().into(new ArrayList<>()) : List.of();
        // A copy onto itself is read fully into memory first. Otherwise the drop would empty the
        // source under the cursor, and inserted documents could be read back.
        Iterable<Document> documents = intoItself ? source.find().into(new ArrayList<>()) : source.find();
        if (copy.getCopyMode() == CopyMode.REPLACE_TARGET) {
            targetDb.getCollection(targetName).drop();
        }
        // A dropped or absent target is created before writing, so it exists even when no data is
        // copied.
        if (!SafeCalls.collectionExists(copy.targetConnection(), copy.targetDb().getName(), targetName)) {
            targetDb.createCollection(targetName);
        }
        MongoCollection<Document> target = targetDb.getCollection(targetName);

        int count = 0;
        if (copy.copyData()) {
            List<Document> batch = new ArrayList<>();
            for (Document document : documents) {
                batch.add(document);
                if (batch.size() == BATCH_SIZE) {
                    count += write(target, batch, copy.getClashMode());
                    batch.clear();
                }
            }
            // Writes the remainder. write returns 0 for an empty batch, so a total that is a
            // multiple of 1000 adds nothing here.
            count += write(target, batch, copy.getClashMode());
        }

        int indexCount = 0;
        for (Document index : indexes) {
            // The _id_ index comes with every collection, so it is neither created nor counted.
            if (!"_id_".equals(index.getString("name"))) {
                // listIndexes output carries ns and v besides the index's own keys and options;
                // only the rest is passed to createIndexes.
                index.remove("ns");
                index.remove("v");
                // One createIndexes command per index, so a failure stops the copy at that index.
                targetDb.runCommand(new Document("createIndexes", targetName).append("indexes", List.of(index)));
                indexCount++;
            }
        }
        return count + " documents, " + indexCount + " indexes copied";
    }

    /**
     * Writes a batch: a document whose _id the target holds gets a new _id, or overwrites the
     * target's one.
     */
    private static int write(MongoCollection<Document> target, List<Document> batch, ClashMode clashMode) {
        if (batch.isEmpty()) {
            return 0;
        }
        // Replace with upsert by _id: a document the target holds is overwritten, and a missing
        // one is inserted.
        if (clashMode == ClashMode.OVERWRITE_EXISTING) {
            List<WriteModel<Document>> replacements = new ArrayList<>();
            for (Document document : batch) {
                replacements.add(new ReplaceOneModel<>(eq("_id", document.get("_id")), document, new ReplaceOptions().upsert(true)));
            }
            target.bulkWrite(replacements);
        } else {
            // One query per batch finds which of its _ids the target already holds.
            List<Object> ids = batch.stream().map(document -> document.get("_id")).toList();
            Set<Object> taken = new HashSet<>();
            target.find(in("_id", ids)).projection(include("_id")).forEach(document -> taken.add(document.get("_id")));
            for (Document document : batch) {
                if (taken.contains(document.get("_id"))) {
                    // Changes the batch's Document in place, so a taken _id never reaches
                    // insertMany.
                    document.put("_id", new ObjectId());
                }
            }
            target.insertMany(batch);
        }
        // Counts the whole batch, whether documents were inserted or replaced.
        return batch.size();
    }
}
