package t3.utils.docsview;

/**
 * A documents task that went on running in the background after its view stopped waiting for it.
 */
public class BackgroundOperation {
    /**
     * Holds the task only; nothing here runs, cancels or waits for it.
     */
    private final DocsTask task;

    public BackgroundOperation(DocsTask task) {
        this.task = task;
    }

    public DocsTask getTask() {
        return task;
    }
}
