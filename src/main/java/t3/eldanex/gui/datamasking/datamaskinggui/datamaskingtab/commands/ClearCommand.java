/*
 * Sets the mask type of every node in the mapping tree to none, walking it from the root. It then
 * signals the model once that the mapping changed.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.commands;

import java.util.List;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingCommand;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingNode;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingView;

/**
 * Takes every mask off the mapping, keeping its fields.
 */
public final class ClearCommand implements MaskingCommand {
	public static final ClearCommand INSTANCE = new ClearCommand();

	private ClearCommand() {
	}

	@Override
	public String getName() {
		return "Clear masks";
	}

	@Override
	public void execute(MaskingView view, List selection) {
		clear(view.getModel().getRootMapping());
		// The model is notified once, after the whole tree has been walked, not once per node.
		view.getModel().mappingChanged();
	}

	/**
	 * Pre-order recursion: a node is reset before its children, and a node without children ends
	 * the branch.
	 */
	private static void clear(MaskingNode node) {
		node.setMaskType(MaskType.NONE);
		node.getChildren().forEach(ClearCommand::clear);
	}
}
