package t3.utils;

import java.util.List;

/**
 * Holds the items an edit must not clash with, such as the names already taken.
 */
public interface PendingItemsHolder {
    /**
     * A raw list; its element type is left to each holder and caller.
     */
    List getPendingItems();
}
