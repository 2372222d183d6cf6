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

	/** Makes the single-line bordered texts of {@link #TEXT}, typed as texts. */
	public static final TextFactory textFactory = new TextFactory();

	/**
	 * Creates single-line bordered texts.
	 */
	public static final class TextFactory {
		public org.eclipse.swt.widgets.Text create(org.eclipse.swt.widgets.Composite parent) {
			return (org.eclipse.swt.widgets.Text) TEXT.create(parent);
		}
	}
}
