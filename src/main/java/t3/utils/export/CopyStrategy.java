package t3.utils.export;

/**
 * What a copy dialog offers: every copy mode (DEFAULT), or only a new collection, for a collection
 * copied onto itself or several collections copied at once (COPY_INTO_SELF).
 */
public enum CopyStrategy {
    DEFAULT,
    /**
     * It disables add and replace in CopyDialog, leaving only a new collection.
     */
    COPY_INTO_SELF
}
