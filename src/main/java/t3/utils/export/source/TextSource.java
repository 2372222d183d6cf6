/*
 * Holds the parts of a find query and turns them either into a driver find on the named database
 * and collection or into a readable text of the query. read chains filter, projection, sort,
 * collation, hint and the cursor-timeout flag, then adds skip and limit only when they are set.
 * getText writes one line per part that is set, and the getters hand each part back as stored.
 */
package t3.utils.export.source;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bson.Document;

import com.mongodb.client.FindIterable;
import com.mongodb.client.model.Collation;

import app.utils.connman.ConnectionHandle;

/**
 * A find query on a collection: filter, projection, sort, skip, limit, collation and hint.
 */
public class TextSource extends ExportSource {
    private final Document filter;
    private final Document projection;
    private final Document sort;
    private final Integer skip;
    private final Integer limit;
    private final Collation collation;
    private final Document hint;

    public TextSource(UUID connectionId, String databaseName, String collectionName, Document filter,
                      Document projection, Document sort, Integer skip, Integer limit, Collation collation,
                      Document hint) {
        super(connectionId, databaseName, collectionName);
        this.filter = filter;
        this.projection = projection;
        this.sort = sort;
        this.skip = skip;
        this.limit = limit;
        this.collation = collation;
        this.hint = hint;
    }

    @Override
    public Iterable<Document> read(ConnectionHandle connection, boolean noCursorTimeout) {
        // A null filter becomes an empty document, which matches every document of the collection;
        // the other Document and Collation parts are passed on as they are.
        FindIterable<Document> find = connection.getDatabase(getDatabaseName()).getCollection(getCollectionName())
                .find(filter != null ? filter : new Document()).projection(projection).sort(sort).collation(collation)
                .hint(hint).noCursorTimeout(noCursorTimeout);
        // Skip and limit are boxed so that null means unset, and only then is the driver call left
        // out.
        if (skip != null) {
            find.skip(skip);
        }
        if (limit != null) {
            find.limit(limit);
        }
        return find;
    }

    @Override
    public String getSourceType() {
        return "Find query";
    }

    /**
     * One line per part of the query that is set.
     */
    @Override
    public String getText() {
        List<String> lines = new ArrayList<>();
        // The first line always shows the find with its filter. For a collection named c with
        // filter {"a": 1} and limit 5, the text is db.c.find({"a": 1}), a line break, then limit:
        // 5. Collation and hint are never written.
        lines.add("db." + getCollectionName() + ".find(" + (filter != null ? filter.toJson() : "{}") + ")");
        if (projection != null) {
            lines.add("projection: " + projection.toJson());
        }
        if (sort != null) {
            lines.add("sort: " + sort.toJson());
        }
        if (skip != null) {
            lines.add("skip: " + skip);
        }
        if (limit != null) {
            lines.add("limit: " + limit);
        }
        return String.join("\n", lines);
    }

    @Override
    public boolean isMultiLine() {
        return true;
    }

    @Override
    public boolean hasQueryScan() {
        return true;
    }

    public Document getFilter() {
        return filter;
    }

    public Document getProjection() {
        return projection;
    }

    public Document getSort() {
        return sort;
    }

    public Integer getSkip() {
        return skip;
    }

    public Integer getLimit() {
        return limit;
    }

    public Collation getCollation() {
        return collation;
    }

    public Document getHint() {
        return hint;
    }
}
