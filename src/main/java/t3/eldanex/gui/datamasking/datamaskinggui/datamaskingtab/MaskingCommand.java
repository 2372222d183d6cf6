package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * A change of a masking configuration, run through the {@link UndoHistory} so it can be undone;
 * its name goes into the session's history.
 */
public interface MaskingCommand {

	/**
	 * The session history records this name only when the command actually changed the model.
	 */
	String getName();

	/**
	 * @param selection the connection tree nodes handed to the command, see {@link SelectionSource}
	 */
	void execute(MaskingView view, List selection);

	/**
	 * Wraps a lambda as a command; the lambda receives the view and the selection at execute time.
	 */
	static MaskingCommand of(String name, BiConsumer<MaskingView, List> action) {
		return new MaskingCommand() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public void execute(MaskingView view, List selection) {
				action.accept(view, selection);
			}
		};
	}
}
