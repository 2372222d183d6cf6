package t3.eldanex.gui.banner;

/**
 * Defines severity for the in-app banners.
 */
public enum Severity {
    /**
     * Ordered from least to most severe.
     */
    HINT, INFO, WARNING, ERROR
}
