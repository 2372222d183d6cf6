package t3.utils.explain;

/**
 * A collection or index a plan stage reads, with the number of reads and their estimated bytes;
 * negative numbers mean unknown.
 */
public class TableAccess {
    private final String type;
    private final String name;
    private final long ioCount;
    private final long ioBytes;

    /**
     * All fields are final, so an access never changes after it is built.
     */
    public TableAccess(String type, String name, long ioCount, long ioBytes) {
        this.type = type;
        this.name = name;
        this.ioCount = ioCount;
        this.ioBytes = ioBytes;
    }

    /**
     * What is read, such as "Collection" or "Index".
     */
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getIoCount() {
        return ioCount;
    }

    public long getIoBytes() {
        return ioBytes;
    }
}
