/*
 * Holds one fixed set of choices for copying a source collection, all final and set once in the
 * constructor; the stored clash mode may differ from the one passed in.
 */
package eldanex.gui;

import t3.utils.export.ClashMode;
import t3.utils.export.CopyMode;
import t3.utils.tree.CollectionRef;

class CopyOptions {
	final CollectionRef sourceItem;
	final CopyMode copyMode;
	final ClashMode clashMode;
	final String targetName;
	final boolean copyIndexes;
	final boolean applyToAllRemaining;
	final boolean copyData;
	
	
	/**
	 * Creating a new target or replacing it forces its clash mode; other copy modes keep the one
	 * passed in.
	 */
	CopyOptions(CollectionRef sourceItem, CopyMode copyMode, ClashMode clashMode, String targetName, boolean copyIndexes, boolean copyData, boolean applyToAllRemaining) {
		super();
		this.sourceItem = sourceItem;
		this.copyMode = copyMode;
		if (copyMode == CopyMode.CREATE_NEW_TARGET)
			clashMode = ClashMode.INSERT_WITH_NEW_ID_ON_CLASH;
		else if (copyMode == CopyMode.REPLACE_TARGET)
			clashMode = ClashMode.OVERWRITE_EXISTING;
		// Stores the parameter as possibly reassigned above; for example, REPLACE_TARGET with any
		// clash mode stores OVERWRITE_EXISTING.
		this.clashMode = clashMode;
		this.targetName = targetName;
		this.copyIndexes = copyIndexes;
		this.copyData = copyData;
		this.applyToAllRemaining = applyToAllRemaining;
	}
}
