package t3.utils.docsview;

/**
 * The documents-view settings of a connection, or the defaults (Settings.getDefaults()).
 */
public class ViewSettings {
    /**
     * Made once; every call returns the same instance.
     */
    private final ViewOptions viewOptions = new ViewOptions();

    public ViewOptions getViewOptions() {
        return viewOptions;
    }
}
