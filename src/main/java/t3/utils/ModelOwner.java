package t3.utils;

/**
 * A view that shows and edits a model.
 */
public interface ModelOwner {

	/**
	 * The model this view shows; its type depends on the view.
	 */
	Object getModel();
}
