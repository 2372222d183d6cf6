package t3.utils.gui;

/**
 * A tab's content that decides whether its tab may close.
 */
public interface ClosableTab {

	/**
	 * @param force whether the tab closes anyway (the window is closing)
	 * @return whether the tab may close
	 */
	boolean canClose(boolean force);
}
