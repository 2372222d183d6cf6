package t3.utils.querybar;

import org.eclipse.swt.widgets.Label;

class CancelVisibilityUpdater implements SelectionObserver {
	final QueryHistoryPanel dialog;
	final Label label;
	
	CancelVisibilityUpdater(QueryHistoryPanel dialog, Label label){
		this.dialog = dialog;
		this.label = label;
	}
	
	@Override
	public void updateVisibility() {
		// The label is visible only while the history dialog has no selected entry.
		this.label.setVisible(this.dialog.historyDialog.getSelectedEntry() == null);
	}
}
