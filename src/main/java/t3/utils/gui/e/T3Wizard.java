package t3.utils.gui.e;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;

/**
 * This is T3's base {@link Wizard} class
 *
 */
public abstract class T3Wizard extends Wizard {

	/**
	 * Shared root node for all wizard settings; individual wizards store under its "wizards"
	 * child.
	 */
	static final PreferenceNode propertyStore = AppSettings.getInstance().child("T3Wizard");

	/**
	 * Loaded once per class and never disposed, so all wizards share this one image.
	 */
	private static final Image defaultPageImage = ImageDescriptor
			.createFromURL(T3WizardDialog.class.getClassLoader().getResource("t3/utils/blank-16x16.png")).createImage();

	/**
	 * Logs a warning if the page isn't a {@link T3WizardPage}, then adds it;
	 * use {@link #addT3Page(T3WizardPage)} instead.
	 */
	@Override
	@Deprecated
	public final void addPage(IWizardPage page) {
		// Non-T3 pages are still added after the warning, so callers cannot assume every page is a
		// T3WizardPage.
		if (!(page instanceof T3WizardPage)) {
			Logger.warn(new IllegalArgumentException("page should of type " + T3WizardPage.class.getSimpleName()));
		}

		super.addPage(page);
	}

	/**
	 * Disposes all pages while showing a busy indicator
	 */
	@Override
	public boolean performCancel() {
		// Cancel and finish both dispose every page and always return true, so the dialog always
		// closes.
		BusyIndicator.showWhile(getShell().getDisplay(), () -> {
			for (IWizardPage page : getPages()) {
				page.dispose();
			}
		});
		return true;
	}

	/**
	 * Disposes all pages while showing a busy indicator
	 */
	@Override
	public boolean performFinish() {
		BusyIndicator.showWhile(getShell().getDisplay(), () -> {
			for (IWizardPage page : getPages()) {
				page.dispose();
			}
		});
		return true;
	}

	/**
	 * The default page image, a blank placeholder image.
	 *
	 * @return the default page image
	 */
	public Image getDefaultPageImage() {
		return defaultPageImage;
	}

	/**
	 * Adds a {@link T3WizardPage} to this wizard.
	 *
	 */
	public void addT3Page(T3WizardPage page) {
		super.addPage(page);

	}

	public T3WizardDialog createDialog(Shell parentShell) {
		return new T3WizardDialog(parentShell, this);
	}

	/**
	 * Builds a dialog through createDialog, so overriding that method changes which dialog opens.
	 */
	public int open(Shell parentShell) {
		T3WizardDialog dialog = createDialog(parentShell);
		return dialog.open();
	}

	public String getFinishLabel() {
		return IDialogConstants.FINISH_LABEL;
	}

	public String getCancelLabel() {
		return IDialogConstants.CANCEL_LABEL;
	}

	public String getHelpLabel() {
		return IDialogConstants.HELP_LABEL;
	}

	/**
	 * Each call asks the shared root for its "wizards" child.
	 */
	protected PreferenceNode getWizardPropertyStore() {
		return propertyStore.child("wizards");
	}

	/**
	 * Hook for adding extra controls; does nothing by default.
	 *
	 * @param parent
	 *            The composite to add the controls to
	 */
	public void createExtraControls(Composite parent) {

	}
}
