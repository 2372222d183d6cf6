package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.commands;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingModel;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingCommand;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingView;
import t3.eldanex.gui.query.CollectionReference;
import t3.eldanex.gui.reschema.wizard.CollectionChoiceWizard;
import t3.utils.tree.CollectionRef;

/**
 * Changes the source collection (the one dropped, or else the one picked in the collection
 * wizard) and maps its fields anew.
 */
public final class ChangeSourceCommand implements MaskingCommand {
	public static final ChangeSourceCommand INSTANCE = new ChangeSourceCommand();

	private ChangeSourceCommand() {
	}

	@Override
	public String getName() {
		return "Change source";
	}

	@Override
	public void execute(MaskingView view, List selection) {
		DataMaskingModel model = view.getModel();
		CollectionReference source = choose(view.getShell(), selection, model.getSourceCollection(), "Choose the source collection");
		// A cancelled or unchanged choice leaves the mapping alone, because reloading it would
		// throw away every mask set so far.
		if (source != null && !source.equals(model.getSourceCollection())) {
			model.setSourceCollection(source);
			// Reload only after the set, so the new mapping is built from the new source's fields.
			model.reloadMapping();
		}
	}

	/**
	 * The first collection of the dropped nodes; without any, the one picked in the dialog; null
	 * when none is.
	 */
	static CollectionReference choose(Shell shell, List selection, CollectionReference current, String title) {
		if (!selection.isEmpty()) {
			// Only dropped nodes that are collections count. If none of them is one, the result is
			// null and no dialog opens.
			return ((List<Object>) selection).stream().filter(CollectionRef.class::isInstance).map(CollectionRef.class::cast)
					.map(ref -> new CollectionReference(ref.getConnection().getId(), ref.getDatabaseName(), ref.getName()))
					.findFirst().orElse(null);
		}
		CollectionChoiceWizard wizard = new CollectionChoiceWizard(title, current);
		return wizard.open(shell) == Window.OK ? wizard.getSelection() : null;
	}
}
