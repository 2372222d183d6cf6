/*
 * Runnable that delivers one stored page-changing event to one listener. When run through
 * SafeRunnable.run, an exception from the listener is passed to handleException instead of
 * reaching the caller.
 */
package t3.utils.gui.e;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.util.SafeRunnable;

class PageChangingNotifier extends SafeRunnable {
	final T3WizardDialog wizard;
	final IPageChangingListener listener;
	final PageChangingEvent event;

	PageChangingNotifier(T3WizardDialog wizard, IPageChangingListener listener, PageChangingEvent event) {
		this.wizard = wizard;
		this.listener = listener;
		this.event = event;
	}

	@Override
	public void run() {
		listener.handlePageChanging(event);
	}
}
