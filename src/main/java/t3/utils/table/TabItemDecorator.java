package t3.utils.table;

/**
 * Decorates the text and supplies the tool tip of a {@link DecoratedTabItem}.
 */
interface TabItemDecorator {
	String decorateText(DecoratedTabItem item, String text, boolean active);

	String getToolTipText(DecoratedTabItem item);
}
