package t3.items;

/**
 * A kind of saved item (a query, a script...).
 */
public interface ItemCategory {
}
