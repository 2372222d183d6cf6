/*
 * Timer task that, when run, clears the view's refreshing flag.
 */
package eldanex.gui;

import java.util.TimerTask;

class ReloadTask extends TimerTask {
	final RefreshableView owner;

	ReloadTask(RefreshableView view) {
		owner = view;
	}
	
	public void run() {
		owner.setRefreshing(false);
	}
}
