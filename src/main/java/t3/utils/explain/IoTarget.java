/*
 * Exposes a TableAccess's read count, byte estimate and name under the getter names the text
 * diagram's shapes call.
 */
package t3.utils.explain;

/**
 * The text diagram's name for a {@link TableAccess}.
 */
public class IoTarget extends TableAccess {
    public IoTarget(String type, String name, long operationCount, long bytes) {
        super(type, name, operationCount, bytes);
    }

    public long getBytes() {
        return getIoBytes();
    }

    public long getOperationCount() {
        return getIoCount();
    }

    public String getDisplayName() {
        return getName();
    }
}
