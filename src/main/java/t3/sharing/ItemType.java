package t3.sharing;

/**
 * The kind of a shared item.
 */
public enum ItemType {
    /**
     * Not the same as t3.items.ItemType, which has no CONNECTION.
     */
    QUERY,
    CONNECTION
}
