/*
 * Exports the results of an aggregation pipeline run on one collection. The only aggregate option
 * it uses is allowDiskUse. The source reports itself as multi-line and query-scanned, and its text
 * is the pipeline with one stage per line.
 */
package t3.utils.export.source;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;

/**
 * An aggregation pipeline on a collection, with its options (allowDiskUse).
 */
public class ScriptSource2 extends ExportSource {
    private final List<Document> pipeline;
    /**
     * Null means no options were given; UnitMaps never saves this field, so a reloaded source has
     * none.
     */
    private final Document aggregateOptions;

    public ScriptSource2(UUID connectionId, String databaseName, String collectionName, List<Document> pipeline,
                         Document aggregateOptions) {
        super(connectionId, databaseName, collectionName);
        this.pipeline = pipeline;
        this.aggregateOptions = aggregateOptions;
    }

    @Override
    public Iterable<Document> read(ConnectionHandle connection, boolean noCursorTimeout) {
        // allowDiskUse takes the options document's Boolean value, and receives null when no
        // options document is set.
        return connection.getDatabase(getDatabaseName()).getCollection(getCollectionName()).aggregate(pipeline)
                .allowDiskUse(aggregateOptions != null ? aggregateOptions.getBoolean("allowDiskUse") : null);
    }

    @Override
    public String getSourceType() {
        return "Aggregation query";
    }

    /**
     * One stage a line.
     */
    @Override
    public String getText() {
        // A pipeline with two stages yields two lines, each holding one stage as JSON.
        return pipeline.stream().map(Document::toJson).collect(Collectors.joining("\n"));
    }

    @Override
    public boolean isMultiLine() {
        // True to match getText, which spreads the stages over several lines.
        return true;
    }

    @Override
    public boolean hasQueryScan() {
        return true;
    }

    public List<Document> getPipeline() {
        return pipeline;
    }

    public Document getAggregateOptions() {
        return aggregateOptions;
    }
}
