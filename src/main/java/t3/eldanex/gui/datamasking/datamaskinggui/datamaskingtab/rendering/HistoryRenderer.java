package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.rendering;

import java.util.List;

import t3.utils.editor.controls.CodeTextViewer;

/**
 * Writes a masking session's history into a viewer, one numbered change a line.
 */
public final class HistoryRenderer {

	private HistoryRenderer() {
	}

	/**
	 * @param scrollToEnd whether the viewer then shows the latest change
	 */
	public static void render(List<String> history, CodeTextViewer viewer, boolean scrollToEnd) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < history.size(); i++) {
			// Numbering starts at 1: entries a and b render as "1. a" and "2. b", each ending in a
			// newline.
			text.append(i + 1).append(". ").append(history.get(i)).append('\n');
		}
		viewer.setText(text.toString());
		if (scrollToEnd) {
			viewer.scrollToEnd();
		}
	}
}
