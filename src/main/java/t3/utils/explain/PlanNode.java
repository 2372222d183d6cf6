package t3.utils.explain;

import t3.utils.bson.format.text.DocumentFormatter;
import t3.utils.explain.plan.StageOperation;

/**
 * One stage of an executed query plan: its title, the documents it hands on, the collection or
 * index it reads and how, and the time it added. Negative numbers mean unknown.
 */
public class PlanNode {
    private String title;
    /**
     * -1 until the parser sets it, meaning unknown.
     */
    private long documentsExamined = -1;
    private TableAccess tableAccess;
    private boolean randomAccess;
    private boolean defaultNode = true;
    /**
     * -1 until the parser sets it, meaning unknown.
     */
    private long duration = -1;
    private StageOperation operation;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Documents this stage hands on to the stage before it, which are the ones that stage
     * examines.
     */
    public long getDocumentsExamined() {
        return documentsExamined;
    }

    public void setDocumentsExamined(long documentsExamined) {
        this.documentsExamined = documentsExamined;
    }

    /**
     * The collection or index read, or null when the stage reads none.
     */
    public TableAccess getTableAccess() {
        return tableAccess;
    }

    /**
     * Set together, so the random-access flag always belongs to the current access.
     */
    public void setTableAccess(TableAccess tableAccess, boolean randomAccess) {
        this.tableAccess = tableAccess;
        this.randomAccess = randomAccess;
    }

    public boolean isRandomAccess() {
        return randomAccess;
    }

    /**
     * Whether this is a stage the server ran, rather than a stand-in for a missing or empty plan.
     */
    public boolean isDefault() {
        return defaultNode;
    }

    public void setDefault(boolean defaultNode) {
        this.defaultNode = defaultNode;
    }

    /**
     * Milliseconds this stage added to the query, beyond the stages it reads from.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The stage as the server described it.
     */
    public StageOperation getOperation() {
        return operation;
    }

    public void setOperation(StageOperation operation) {
        this.operation = operation;
    }

    /**
     * The server's description of the stage as text.
     */
    public String getNotes() {
        // Needs an operation set beforehand. The text comes from the operation's document.
        return new DocumentFormatter().format(operation.toDocument()).text;
    }
}
