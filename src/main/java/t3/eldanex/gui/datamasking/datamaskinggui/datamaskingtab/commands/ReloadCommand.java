/*
 * A single stateless command that asks the model to rebuild the mapping. The dropped selection is
 * ignored.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.commands;

import java.util.List;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingCommand;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingView;

/**
 * Maps the fields of the source anew, without masks.
 */
public final class ReloadCommand implements MaskingCommand {
	public static final ReloadCommand INSTANCE = new ReloadCommand();

	private ReloadCommand() {
	}

	@Override
	public String getName() {
		return "Reset configuration";
	}

	@Override
	public void execute(MaskingView view, List selection) {
		// Unlike Change source, this rebuilds even when the source has not changed.
		view.getModel().reloadMapping();
	}
}
