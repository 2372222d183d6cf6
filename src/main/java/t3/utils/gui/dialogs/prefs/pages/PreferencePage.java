package t3.utils.gui.dialogs.prefs.pages;

/**
 * The pages of the preferences dialog.
 */
public enum PreferencePage {
    /**
     * The title is added to the preferences window title.
     */
    JDBC_DRIVERS("JDBC Drivers");

    private final String title;

    PreferencePage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
