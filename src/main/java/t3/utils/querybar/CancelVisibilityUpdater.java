/*
 * Shows the label only while the history dialog has no selected entry, and hides it once an entry
 * is chosen.
 */
package t3.utils.querybar;

import org.eclipse.swt.widgets.Label;

class CancelVisibilityUpdater implements SelectionObserver {
	final QueryHistoryPanel panel;
	final Label label;
	
	CancelVisibilityUpdater(QueryHistoryPanel panel, Label label){
		this.panel = panel;
		this.label = label;
	}
	
	@Override
	public void updateVisibility() {
		this.label.setVisible(this.panel.historyDialog.getSelectedEntry() == null);
	}
}
