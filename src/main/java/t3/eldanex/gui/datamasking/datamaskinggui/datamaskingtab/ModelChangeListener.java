package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * Told of each change of a masking model: the model itself, or a {@link FindStateEvent}.
 */
public interface ModelChangeListener {

	/**
	 * The event is either the model or a FindStateEvent; check its type before casting.
	 */
	void handleEvent(Object event);
}
