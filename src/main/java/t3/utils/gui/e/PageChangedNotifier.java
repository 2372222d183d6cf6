/*
 * Runnable that delivers one stored page-changed event to one listener. When run through
 * SafeRunnable.run, an exception from the listener is passed to handleException instead of
 * reaching the caller.
 */
package t3.utils.gui.e;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.util.SafeRunnable;

class PageChangedNotifier extends SafeRunnable {
	final T3WizardDialog wizard;
	final IPageChangedListener listener;
	final PageChangedEvent event;

	PageChangedNotifier(T3WizardDialog wizard, IPageChangedListener listener, PageChangedEvent event) {
		this.wizard = wizard;
		this.listener = listener;
		this.event = event;
	}

	@Override
	public void run() {
		listener.pageChanged(event);
	}
}
