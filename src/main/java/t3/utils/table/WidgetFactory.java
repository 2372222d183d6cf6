package t3.utils.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

/**
 * Creates preset widgets; the package's factories are its kinds and the constants here their
 * shared instances.
 */
public abstract class WidgetFactory {

	public static final WidgetFactory DEFAULT_TABLE = new ListTableFactory();
	public static final WidgetFactory TOOLBAR = new ToolBarFactory();
	public static final WidgetFactory TEXT = new BorderedTextFactory();
	public static final WidgetFactory COMBO = new ComboFactory();

	/** Makes the single-line bordered texts of {@link #TEXT}, typed as texts. */
	public static final TextFactory textFactory = new TextFactory();

	public abstract Widget createWidget(Composite parent);

	/**
	 * Subclasses override createWidget; create and createControl only forward to it.
	 */
	public Widget create(Composite parent) {
		return createWidget(parent);
	}

	public Widget createControl(Composite parent) {
		return createWidget(parent);
	}

	/**
	 * The flags are: border, multi selection, full selection, header visible, lines visible,
	 * check boxes, scroll bars.
	 */
	protected Table newTable(Composite parent, boolean border, boolean multi, boolean fullSelection, boolean header, boolean lines,
			boolean check, boolean scroll) {
		Table table = new Table(parent, style(border, multi, fullSelection, check, scroll));
		// Header and lines are not style bits, so they are set after the table is made.
		table.setHeaderVisible(header);
		table.setLinesVisible(lines);
		return table;
	}

	/**
	 * The flags mean the same as in {@link #newTable}.
	 */
	protected Tree newTree(Composite parent, boolean border, boolean multi, boolean fullSelection, boolean header, boolean lines,
			boolean check, boolean scroll) {
		Tree tree = new Tree(parent, style(border, multi, fullSelection, check, scroll));
		tree.setHeaderVisible(header);
		tree.setLinesVisible(lines);
		return tree;
	}

	private static int style(boolean border, boolean multi, boolean fullSelection, boolean check, boolean scroll) {
		// SINGLE when multi is off, so the style always holds one of the two; both scroll bars
		// come together. Border, multi and full selection give BORDER | MULTI | FULL_SELECTION.
		return (border ? SWT.BORDER : SWT.NONE) | (multi ? SWT.MULTI : SWT.SINGLE) | (fullSelection ? SWT.FULL_SELECTION : SWT.NONE)
				| (check ? SWT.CHECK : SWT.NONE) | (scroll ? SWT.H_SCROLL | SWT.V_SCROLL : SWT.NONE);
	}

	/** Flat tool bar. */
	static class ToolBarFactory extends WidgetFactory {
		@Override
		public Widget createWidget(Composite parent) {
			return new ToolBar(parent, SWT.FLAT);
		}
	}

	/** Single-line bordered text. */
	static class BorderedTextFactory extends WidgetFactory {
		@Override
		public Widget createWidget(Composite parent) {
			// SINGLE: one line, so no vertical scrolling text.
			return new Text(parent, SWT.BORDER | SWT.SINGLE);
		}
	}

	/**
	 * Creates single-line bordered texts.
	 */
	public static final class TextFactory {
		public Text create(Composite parent) {
			// The cast holds because TEXT is a BorderedTextFactory, which makes Text widgets.
			return (Text) TEXT.create(parent);
		}
	}
}
