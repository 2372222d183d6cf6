/*
 * Progress monitor part that, besides its normal display, passes blocked and cleared states to the
 * global JFace blocked handler unless the wizard's suppressBlocked flag is set. It remembers the
 * current task name so the blocked notice can say which task is waiting.
 */
package t3.utils.gui.e;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class BlockableProgressPart extends ProgressMonitorPart {
	final T3WizardDialog wizard;
	/**
	 * Null until beginTask or setTaskName runs, or until the first subTask fills it in.
	 */
	String taskName = null;

	BlockableProgressPart(T3WizardDialog wizard, Composite parent, Layout layout, boolean isCancelable) {
		super(parent, layout, isCancelable);
		this.wizard = wizard;
	}

	@Override
	public void setBlocked(IStatus reason) {
		super.setBlocked(reason);
		if (!wizard.suppressBlocked) {
			Dialog.getBlockedHandler().showBlocked(getShell(), this, reason, taskName);
		}
	}

	@Override
	public void clearBlocked() {
		super.clearBlocked();
		if (!wizard.suppressBlocked) {
			Dialog.getBlockedHandler().clearBlocked();
		}
	}

	@Override
	public void beginTask(String name, int totalWork) {
		super.beginTask(name, totalWork);
		taskName = name;
	}

	@Override
	public void setTaskName(String name) {
		super.setTaskName(name);
		taskName = name;
	}

	@Override
	public void subTask(String name) {
		super.subTask(name);
		// A subtask name is used only while no task name is set, so a later subTask never replaces
		// a name from beginTask or setTaskName.
		if (taskName == null) {
			taskName = name;
		}
	}
}
