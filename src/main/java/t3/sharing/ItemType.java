package t3.sharing;

/**
 * The kind of a shared item (t3.items.ItemType, used by QueryBookmark, is this enum).
 */
public enum ItemType {
    QUERY,
    CONNECTION
}
