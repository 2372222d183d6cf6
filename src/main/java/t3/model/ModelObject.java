package t3.model;

/**
 * An object of the stored model, such as a stored connection.
 */
public interface ModelObject {
}
