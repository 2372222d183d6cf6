/*
 * Runs a T3Wizard's pages in a JFace wizard dialog. Next and Finish go ahead only when the current
 * T3WizardPage validates and saves. Cancel and the window's close button go ahead only when that
 * page allows cancelling and confirms the close. updateButtons tightens the standard button states
 * from the page's own rules. The button bar puts the wizard's extra controls beside the standard
 * buttons and uses its labels for Finish, Cancel and Help. Page listeners are kept in the dialog's
 * own lists and each is notified through SafeRunnable.
 */
package t3.utils.gui.e;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.table.GridLayoutBuilder;

/**
 * The dialog of a {@link T3Wizard}: runs the pages' validate-and-save on Next and Finish, asks
 * them before closing, and adds the wizard's labels, extra controls and progress part.
 */
public class T3WizardDialog extends WizardDialog {
	/** Whether blocked jobs are kept from the shared blocked handler. */
	boolean suppressBlocked = false;

	/**
	 * Kept as a T3Wizard so its extra controls and button labels can be used when the button bar
	 * is built.
	 */
	private final T3Wizard wizard;
	/**
	 * The add and remove overrides below register only into these lists, so these listeners are
	 * notified only by the fire methods of this class.
	 */
	private final ListenerList<IPageChangedListener> pageChangedListeners = new ListenerList<>();
	private final ListenerList<IPageChangingListener> pageChangingListeners = new ListenerList<>();

	public T3WizardDialog(Shell parentShell, T3Wizard wizard) {
		super(parentShell, wizard);
		this.wizard = wizard;
	}

	/**
	 * Widened from protected to public so code outside the dialog can reach its buttons.
	 */
	@Override
	public Button getButton(int id) {
		return super.getButton(id);
	}

	/**
	 * Null when no page is current or the page is not a T3WizardPage; callers then keep the plain
	 * wizard behaviour.
	 */
	private T3WizardPage currentT3Page() {
		IWizardPage page = getCurrentPage();
		return page instanceof T3WizardPage ? (T3WizardPage) page : null;
	}

	@Override
	protected void nextPressed() {
		T3WizardPage page = currentT3Page();
		// A failed validateAndSave keeps the dialog on the current page.
		if (page == null || page.validateAndSave()) {
			super.nextPressed();
		}
	}

	@Override
	protected void finishPressed() {
		T3WizardPage page = currentT3Page();
		if (page == null || page.validateAndSave()) {
			super.finishPressed();
		}
	}

	/**
	 * Whether the current page lets the wizard close.
	 */
	private boolean pageAllowsClose() {
		T3WizardPage page = currentT3Page();
		// confirmClose is asked only after canCancel allows it, because of the short-circuit.
		return page == null || (page.canCancel() && page.confirmClose());
	}

	@Override
	protected void cancelPressed() {
		if (pageAllowsClose()) {
			super.cancelPressed();
		}
	}

	@Override
	protected void handleShellCloseEvent() {
		// Closing the window with its close button is held back here the same way as Cancel.
		if (pageAllowsClose()) {
			super.handleShellCloseEvent();
		}
	}

	@Override
	public void updateButtons() {
		// The superclass sets the default states first; this can only disable Next, while Cancel
		// is set either way from canCancel.
		super.updateButtons();
		T3WizardPage page = currentT3Page();
		Button next = getButton(IDialogConstants.NEXT_ID);
		if (page != null && next != null && !page.allowsNextPage()) {
			next.setEnabled(false);
		}
		Button cancel = getButton(IDialogConstants.CANCEL_ID);
		if (page != null && cancel != null) {
			cancel.setEnabled(page.canCancel());
		}
	}

	/**
	 * The wizard's extra controls on the left, the standard buttons on the right.
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		Composite bar = new Composite(parent, SWT.NONE);
		// Two columns: the extra controls on the left, then the superclass's bar of standard
		// buttons.
		bar.setLayout(GridLayoutBuilder.tight().withColumns(2).build());
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Composite extra = new Composite(bar, SWT.NONE);
		extra.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		extra.setLayout(new GridLayout());
		wizard.createExtraControls(extra);
		super.createButtonBar(bar);
		return bar;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Labels are set after the superclass has created the buttons; an id with no button is
		// skipped.
		setLabel(IDialogConstants.FINISH_ID, wizard.getFinishLabel());
		setLabel(IDialogConstants.CANCEL_ID, wizard.getCancelLabel());
		setLabel(IDialogConstants.HELP_ID, wizard.getHelpLabel());
		Button back = getButton(IDialogConstants.BACK_ID);
		if (back != null) {
			back.getAccessible().addAccessibleListener(new BackButtonAccessible(this));
		}
		Button next = getButton(IDialogConstants.NEXT_ID);
		if (next != null) {
			next.getAccessible().addAccessibleListener(new NextButtonAccessible(this));
		}
	}

	private void setLabel(int id, String label) {
		Button button = getButton(id);
		if (button != null) {
			button.setText(label);
		}
	}

	@Override
	protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout pmlayout) {
		return new BlockableProgressPart(this, composite, pmlayout, true);
	}

	@Override
	public void addPageChangedListener(IPageChangedListener listener) {
		pageChangedListeners.add(listener);
	}

	@Override
	public void removePageChangedListener(IPageChangedListener listener) {
		pageChangedListeners.remove(listener);
	}

	@Override
	public void addPageChangingListener(IPageChangingListener listener) {
		pageChangingListeners.add(listener);
	}

	@Override
	public void removePageChangingListener(IPageChangingListener listener) {
		pageChangingListeners.remove(listener);
	}

	@Override
	protected void firePageChanged(PageChangedEvent event) {
		// Each listener runs inside SafeRunnable, so an exception in one listener is handled there
		// and the others are still notified.
		for (IPageChangedListener listener : pageChangedListeners) {
			SafeRunnable.run(new PageChangedNotifier(this, listener, event));
		}
	}

	@Override
	protected void firePageChanging(PageChangingEvent event) {
		for (IPageChangingListener listener : pageChangingListeners) {
			SafeRunnable.run(new PageChangingNotifier(this, listener, event));
		}
	}
}
