/*
 * The connection tree with the single-selection style, so only one target can be picked at a time.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.utils.connman.ConnectionHandle;
import eldanex.gui.ConnectionTree;

/**
 * The connection tree for picking one target collection.
 */
public class TargetSelectionViewer extends ConnectionTree implements SelectionViewer {

	public TargetSelectionViewer(Composite parent, boolean enableDoubleClick, Consumer<IStructuredSelection> selectionListener,
			ConnectionHandle initialSelection) {
		// SWT.SINGLE limits the tree to one selected item.
		super(parent, enableDoubleClick, SWT.SINGLE, selectionListener, initialSelection);
	}
}
