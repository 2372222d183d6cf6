package t3.utils.export;

/**
 * What a copy does with a document whose _id the target holds already: insert it with a new _id,
 * or overwrite the target's document.
 */
public enum ClashMode {
    /**
     * CopyDialog returns this whenever the overwrite button is not selected.
     */
    INSERT_WITH_NEW_ID_ON_CLASH,
    OVERWRITE_EXISTING
}
