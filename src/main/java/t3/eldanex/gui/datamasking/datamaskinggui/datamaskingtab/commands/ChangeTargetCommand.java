/*
 * Lets the user pick a new target collection for the masking and stores it on the model. The
 * collection comes from nodes dropped on the view, or from the collection wizard when nothing was
 * dropped. Unlike the source change, the field mapping is not rebuilt afterwards.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.commands;

import java.util.List;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingModel;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingCommand;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingView;
import t3.eldanex.gui.query.CollectionReference;

/**
 * Changes the target collection: the one dropped, or else the one picked in the collection wizard.
 */
public final class ChangeTargetCommand implements MaskingCommand {
	public static final ChangeTargetCommand INSTANCE = new ChangeTargetCommand();

	private ChangeTargetCommand() {
	}

	@Override
	public String getName() {
		return "Change target";
	}

	@Override
	public void execute(MaskingView view, List selection) {
		DataMaskingModel model = view.getModel();
		// The shared chooser gets the current target and the target title to hand to the wizard.
		CollectionReference target = ChangeSourceCommand.choose(view.getShell(), selection, model.getTargetCollection(), "Choose the target collection");
		// Null means the drop held no collection node or the wizard was cancelled, and the model
		// is then left as it is.
		if (target != null) {
			model.setTargetCollection(target);
		}
	}
}
