package t3.utils.export.source;

import java.util.UUID;

/**
 * A source read through one stored MongoDB connection.
 */
public interface ConnectionBoundSource {

    /**
     * Every export source implements this through ExportSource.
     */
    UUID getConnectionId();

    String getDatabaseName();
}
