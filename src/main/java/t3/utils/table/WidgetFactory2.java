package t3.utils.table;

/**
 * The shared {@link WidgetFactory} instances for simple controls.
 */
public final class WidgetFactory2 {
	public static final WidgetFactory TEXT = new WidgetFactory.TextFactory();
	public static final WidgetFactory TOOL_BAR = WidgetFactory.TOOLBAR;
	public static final WidgetFactory TOOLBAR = WidgetFactory.TOOLBAR;
	public static final WidgetFactory COMBO = new ComboFactory();

	private WidgetFactory2() {
	}
}
