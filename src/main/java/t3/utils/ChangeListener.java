package t3.utils;

/**
 * Told when a model it listens to has changed.
 */
public interface ChangeListener {

	/**
	 * Called with the object that changed.
	 */
	void onChanged(Object changed);
}
