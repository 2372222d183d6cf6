package t3.tasks.model;

/**
 * The pages the main window opens as tabs.
 */
public enum AppPage {
    /**
     * Saved tasks store the constant name, so renaming a constant makes old task files invalid.
     */
    MIGRATION_TO_SQL("SQL Migration"),
    EXPORT("Export"),
    TASK("Task"),
    FOLDER("Folder");

    private final String description;

    AppPage(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
