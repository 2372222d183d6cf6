package t3.items;

/**
 * The kinds of saved items.
 */
public enum ItemType implements ItemCategory {
    /**
     * The only kind so far; it also serves as an ItemCategory.
     */
    QUERY
}
