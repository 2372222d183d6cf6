/*
 * The base of every export source. It fixes a connection id, database name and collection name at
 * construction and derives every label text from them. Subclasses supply read and getSourceType
 * and override the capability flags, which all default to false except isSingleSource. The server
 * and database sources build their reads from the narrower sources, down to the collection source.
 */
package t3.utils.export.source;

import java.util.UUID;

import org.bson.Document;
import org.eclipse.jface.viewers.StyledString;

import app.utils.connman.ConnectionHandle;

/**
 * What an export unit reads: a server, database, collection, query or document selection of one
 * connection.
 */
public abstract class ExportSource implements ConnectionBoundSource {
    /**
     * Any of the three may be null: a server source has no database name, and a server or database
     * source has no collection name.
     */
    private final UUID connectionId;
    private final String databaseName;
    private final String collectionName;

    protected ExportSource(UUID connectionId, String databaseName, String collectionName) {
        this.connectionId = connectionId;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
    }

    /**
     * The documents of this source, read through the given connection.
     */
    public abstract Iterable<Document> read(ConnectionHandle connection, boolean noCursorTimeout);

    public abstract String getSourceType();

    @Override
    public UUID getConnectionId() {
        return connectionId;
    }

    /**
     * The connection's id, as the connection tree names it.
     */
    public UUID getCollectionId() {
        // Returns the same connection id as getConnectionId.
        return connectionId;
    }

    @Override
    public String getDatabaseName() {
        return databaseName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getLabel() {
        // Database "shop" with collection "orders" gives "shop.orders"; a database alone gives
        // "shop"; with neither name the label is "Server".
        return collectionName != null ? databaseName + "." + collectionName : databaseName != null ? databaseName : "Server";
    }

    public StyledString getStyledLabel() {
        return new StyledString(getLabel());
    }

    public StyledString getStyledName() {
        return getStyledLabel();
    }

    public String getDisplayName() {
        return getLabel();
    }

    public String getDescription() {
        // For example, a collection source gives "Collection: shop.orders".
        return getSourceType() + ": " + getLabel();
    }

    public String getLocation() {
        return getLabel();
    }

    public String getText() {
        return getLabel();
    }

    public Object getSource() {
        return this;
    }

    public boolean isMultiLine() {
        return false;
    }

    public boolean isStale() {
        return false;
    }

    public boolean isLive() {
        return false;
    }

    public boolean hasFixedFields() {
        return false;
    }

    public boolean hasCustomFields() {
        return false;
    }

    public boolean hasTableScan() {
        return false;
    }

    public boolean hasQueryScan() {
        return false;
    }

    public boolean isSingleSource() {
        // True by default; the server and database sources return false because they read several
        // collections.
        return true;
    }

    public boolean isLargeSource() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }
}
