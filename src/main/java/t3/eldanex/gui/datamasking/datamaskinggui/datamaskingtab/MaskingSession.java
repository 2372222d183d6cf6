package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;

/**
 * One editing session of a masking configuration: the history of its changes, and the seed that
 * keeps its previews' random values the same from one refresh to the next.
 */
public class MaskingSession {
	private final List<String> history = new ArrayList<>();
	/**
	 * Differs per session but stays fixed within one, so each preview of the same documents draws
	 * the same values.
	 */
	private final long seed = System.nanoTime();

	public List<String> getHistory() {
		return history;
	}

	public void log(String entry) {
		history.add(entry);
	}

	public long getSeed() {
		return seed;
	}
}
