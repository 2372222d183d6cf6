package t3.utils.export.dialog;

/**
 * What ExportTargetDialog picks: a unit's source or its target collection.
 */
public enum CollectionRole {
    SOURCE("source"),
    TARGET("target");

    /**
     * The role's word as it appears in text, e.g. "source".
     */
    private final String description;

    CollectionRole(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
