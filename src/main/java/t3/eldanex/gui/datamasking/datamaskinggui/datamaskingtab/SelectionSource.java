package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;

/**
 * The connection tree nodes handed to the next masking command (dropped onto a source or target
 * field); empty when the command asks the user.
 */
public interface SelectionSource {

	/**
	 * UndoHistory reads this at execute time and passes it to the command.
	 */
	List getSelection();
}
