/*
 * A fixed snapshot of six index flags for the Index menu; every field is final, so a changed
 * selection needs a new instance.
 */
package eldanex.gui;

/**
 * What the current view allows on indexes, for the Index menu.
 */
class IndexMenuState {
	final boolean canEditIndexes;
	final boolean canModifyIndex;
	final boolean canCopyIndex;
	final boolean canDropIndex;
	final boolean multipleSelected;
	final boolean indexVisible;

	/**
	 * Six booleans in field order; a swapped pair still compiles.
	 */
	IndexMenuState(boolean canEditIndexes, boolean canModifyIndex, boolean canCopyIndex, boolean canDropIndex, boolean multipleSelected, boolean indexVisible) {
		this.canEditIndexes = canEditIndexes;
		this.canModifyIndex = canModifyIndex;
		this.canCopyIndex = canCopyIndex;
		this.canDropIndex = canDropIndex;
		this.multipleSelected = multipleSelected;
		this.indexVisible = indexVisible;
	}
}
