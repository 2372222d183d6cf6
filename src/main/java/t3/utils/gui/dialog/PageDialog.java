/*
 * Wraps a single page in an anonymous wizard whose title is the page's title.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.e.T3Wizard;
import t3.utils.gui.e.T3WizardDialog;
import t3.utils.gui.e.T3WizardPage;

/**
 * A dialog showing one wizard page; OK validates and saves the page.
 */
public class PageDialog extends T3WizardDialog {

	public PageDialog(Shell parentShell, T3WizardPage page) {
		super(parentShell, new T3Wizard() {
			@Override
			public void addPages() {
				addT3Page(page);
			}

			@Override
			public boolean performFinish() {
				// If validation fails, super.performFinish is never called and false keeps the
				// dialog open.
				return page.validateAndSave() && super.performFinish();
			}

			@Override
			public String getWindowTitle() {
				return page.getTitle();
			}
		});
	}
}
