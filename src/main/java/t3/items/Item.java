package t3.items;

/**
 * A saved item the user can find again: a past or bookmarked query.
 */
public interface Item {
    /**
     * The kind of saved item, such as ItemType.QUERY.
     */
    ItemCategory getCategory();

    Item duplicate();
}
