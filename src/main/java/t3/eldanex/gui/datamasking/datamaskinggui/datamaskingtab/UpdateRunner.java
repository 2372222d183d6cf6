package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * Runs a change of the masking configuration, then shows its effect.
 */
public interface UpdateRunner {

	/**
	 * Runs r, then shows what it changed in the configuration.
	 */
	void runWithUpdate(Runnable r);
}
