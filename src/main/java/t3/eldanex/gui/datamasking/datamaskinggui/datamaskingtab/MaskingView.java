package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.widgets.Shell;

/**
 * What the masking commands work on: the model, its mapping tree, and the shell of their dialogs.
 */
public interface MaskingView {

	DataMaskingModel getModel();

	/**
	 * This returns the MappingTreeView; the JFace viewer is reached through its own getTreeViewer.
	 */
	MappingTreeView getTreeViewer();

	Shell getShell();
}
