package t3.utils.table;

import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang3.text.WordUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Static helpers for HiDPI scaling, UI-thread execution, disposal checks and small widget presets.
 */
public final class LayoutUtils {
	/** The DPI at which a scale factor is 1. */
	private static final double BASE_DPI = 96.0;

	private LayoutUtils() {
	}

	public static Display getDisplay() {
		return Display.getDefault();
	}

	public static double getScaleFactorX() {
		// At 144 DPI the factor is 144 / 96 = 1.5; at 96 DPI it is 1 and sizes pass through
		// unchanged.
		return getDisplay().getDPI().x / BASE_DPI;
	}

	public static double getScaleFactorY() {
		return getDisplay().getDPI().y / BASE_DPI;
	}

	public static int scaleX(int x) {
		// Rounds to the nearest pixel: 10 at factor 1.25 gives 12.5, so 13.
		return (int) Math.round(x * getScaleFactorX());
	}

	public static int scaleY(int y) {
		return (int) Math.round(y * getScaleFactorY());
	}

	public static int unscaleX(int x) {
		// The inverse of scaleX up to rounding: 13 at factor 1.25 gives 10.4, so 10.
		return (int) Math.round(x / getScaleFactorX());
	}

	public static int unscaleY(int y) {
		return (int) Math.round(y / getScaleFactorY());
	}

	public static int scaleWidth(int width) {
		return scaleX(width);
	}

	public static int scaleHeight(int height) {
		return scaleY(height);
	}

	/**
	 * Same as {@link #isNullOrDisposed(Widget)}: a widget not made yet counts as disposed.
	 */
	public static boolean isDisposed(Widget widget) {
		return isNullOrDisposed(widget);
	}

	public static boolean isNullOrDisposed(Widget widget) {
		// Null is checked first, since isDisposed cannot be called on null.
		return widget == null || widget.isDisposed();
	}

	/**
	 * Whether the widget exists and is not disposed.
	 */
	public static boolean isAlive(Widget widget) {
		return !isNullOrDisposed(widget);
	}

	public static boolean isUsable(Widget widget) {
		return isAlive(widget);
	}

	/**
	 * Runs now while the widget is still alive.
	 */
	public static void runIfAlive(Widget widget, Runnable runnable) {
		if (isAlive(widget)) {
			runnable.run();
		}
	}

	/**
	 * True on the first null or disposed entry; an empty array gives false.
	 */
	public static boolean isAnyDisposed(Widget[] widgets) {
		for (Widget widget : widgets) {
			if (isNullOrDisposed(widget)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the margins of the composite's grid layout and of all nested ones.
	 */
	public static void stripMargins(Composite composite) {
		// Only grid layouts lose their margins; children of a composite with another layout are
		// still visited.
		if (composite.getLayout() instanceof GridLayout) {
			GridLayout layout = (GridLayout) composite.getLayout();
			layout.marginWidth = 0;
			layout.marginHeight = 0;
		}
		for (Control child : composite.getChildren()) {
			if (child instanceof Composite) {
				stripMargins((Composite) child);
			}
		}
	}

	public static void setSpacing(Composite composite, Point spacing) {
		// The composite must have a GridLayout, or the cast throws. Spacing is given unscaled.
		GridLayout layout = (GridLayout) composite.getLayout();
		layout.horizontalSpacing = scaleX(spacing.x);
		layout.verticalSpacing = scaleY(spacing.y);
	}

	/**
	 * Runs on the UI thread and waits for it.
	 */
	public static void runInUi(Runnable runnable) {
		// Display.getCurrent() is non-null only on a UI thread, where the runnable runs at once;
		// elsewhere syncExec blocks the caller until the UI thread has run it.
		if (Display.getCurrent() != null) {
			runnable.run();
		} else {
			getDisplay().syncExec(runnable);
		}
	}

	public static void syncExec(Runnable runnable) {
		runInUi(runnable);
	}

	public static void runOnUiThread(Runnable runnable) {
		runInUi(runnable);
	}

	/**
	 * Runs later on the UI thread, without waiting.
	 */
	public static void runInUiLater(Runnable runnable) {
		getDisplay().asyncExec(runnable);
	}

	public static void asyncExec(Runnable runnable) {
		runInUiLater(runnable);
	}

	/**
	 * Completes the future later on the UI thread, so what depends on it runs there.
	 */
	public static void complete(CompletableFuture future, Object value) {
		// The caller does not wait; stages already attached to the future run on the UI thread
		// when it completes.
		getDisplay().asyncExec(() -> future.complete(value));
	}

	/**
	 * Completes the future with the error later on the UI thread, so what depends on it runs there.
	 */
	public static void fail(CompletableFuture future, Throwable error) {
		getDisplay().asyncExec(() -> future.completeExceptionally(error));
	}

	public static void runAsync(Runnable runnable) {
		runInUiLater(runnable);
	}

	/**
	 * Runs later on the UI thread while the widget is still alive.
	 */
	public static void execFor(Widget widget, Runnable runnable) {
		// Disposal is checked when the task runs, not when it is queued, since the widget may be
		// disposed in between.
		getDisplay().asyncExec(() -> {
			if (!isNullOrDisposed(widget)) {
				runnable.run();
			}
		});
	}

	/**
	 * Same as {@link #execFor(Widget, Runnable)}.
	 */
	public static void runLater(Control control, Runnable runnable) {
		execFor(control, runnable);
	}

	/**
	 * A check box without text.
	 */
	public static Button createCheckbox(Composite parent) {
		return new Button(parent, SWT.CHECK);
	}

	public static void runAsyncIfAlive(Widget widget, Runnable runnable) {
		execFor(widget, runnable);
	}

	/**
	 * A label, or a link when asked for one.
	 */
	public static Control createText(Composite parent, boolean link) {
		Control text = link ? new Link(parent, SWT.NONE) : new Label(parent, SWT.NONE);
		// Grabs the free width, so the text takes the rest of its row.
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	public static Control createTextControl(Composite parent, boolean link) {
		return createText(parent, link);
	}

	/**
	 * A wrapping label, or a wrapping link when asked for one.
	 */
	public static Control createWrappedText(Composite parent, boolean link) {
		Control text = link ? new Link(parent, SWT.WRAP) : new Label(parent, SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// 200 unscaled, 300 px at 144 DPI: a preferred width for the wrapping text, which still
		// widens to its cell through fill and grab.
		data.widthHint = scaleX(200);
		text.setLayoutData(data);
		return text;
	}

	public static Label createSeparator(Composite parent) {
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return separator;
	}

	public static Label addSeparator(Composite parent) {
		return createSeparator(parent);
	}

	public static void styleAsSeparator(Composite composite) {
		composite.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		// One pixel high (unscaled) with the shadow color as background, so the composite draws as
		// a line.
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		((GridData) composite.getLayoutData()).heightHint = 1;
	}

	/**
	 * Opens the link's targets in the system browser.
	 */
	public static void enableLinkNavigation(Link link) {
		link.addListener(SWT.Selection, e -> {
			// Only texts with a colon, such as a URL with a scheme, are launched; other link texts
			// are ignored.
			if (e.text != null && e.text.contains(":")) {
				Program.launch(e.text);
			}
		});
	}

	public static void styleLink(Link link) {
		enableLinkNavigation(link);
	}

	public static void enableLinks(Link link) {
		enableLinkNavigation(link);
	}

	public static void fillWidth(Control control) {
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// A width hint of 1 keeps the control's preferred width from widening its column; fill and
		// grab then give it the cell's width.
		data.widthHint = 1;
		control.setLayoutData(data);
	}

	public static void relayout(Composite composite) {
		// changed and all true: cached sizes are dropped and every descendant is laid out again.
		composite.layout(true, true);
	}

	public static void refresh(Composite composite) {
		relayout(composite);
	}

	/**
	 * Gives the focus back to the shell, when there is one.
	 */
	public static void restoreFocus(Shell shell) {
		if (!isNullOrDisposed(shell)) {
			shell.setFocus();
		}
	}

	/**
	 * Draws a one-pixel border on the chosen sides of the control.
	 */
	public static void paintBorder(GC gc, Control control, Color color, boolean left, boolean right, boolean top, boolean bottom) {
		Rectangle area = control.getBounds();
		gc.setForeground(color);
		// Only the width and height of the bounds are used, and lines start at 0,0 in the gc's
		// coordinates. The last pixel is size - 1: for a width of 10 the right border is at x = 9.
		int maxX = area.width - 1;
		int maxY = area.height - 1;
		if (left) {
			gc.drawLine(0, 0, 0, maxY);
		}
		if (right) {
			gc.drawLine(maxX, 0, maxX, maxY);
		}
		if (top) {
			gc.drawLine(0, 0, maxX, 0);
		}
		if (bottom) {
			gc.drawLine(0, maxY, maxX, maxY);
		}
	}

	public static Image toDisabledImage(Image image) {
		// The new image belongs to the caller and must be disposed by it.
		return new Image(getDisplay(), image, SWT.IMAGE_DISABLE);
	}

	/**
	 * Runs now when on the UI thread, otherwise later on it without waiting.
	 */
	public static void runOnDisplay(Runnable runnable) {
		// Unlike runInUi, a caller off the UI thread does not wait.
		if (Display.getCurrent() != null) {
			runnable.run();
		} else {
			getDisplay().asyncExec(runnable);
		}
	}

	public static void runOnUi(Runnable runnable) {
		runOnDisplay(runnable);
	}

	/**
	 * A composite with a grid layout of the given columns.
	 *
	 * @param equalWidth whether the columns have equal widths
	 * @param grabHorizontal whether the panel grabs the free width of its parent's grid
	 * @param grabVertical whether the panel grabs the free height of its parent's grid
	 * @param margins whether the layout keeps its default margins
	 */
	public static Composite createPanel(Composite parent, int columns, boolean equalWidth, boolean grabHorizontal, boolean grabVertical, boolean margins) {
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(columns, equalWidth);
		if (!margins) {
			layout.marginWidth = 0;
			layout.marginHeight = 0;
		}
		panel.setLayout(layout);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, grabHorizontal, grabVertical));
		return panel;
	}

	/**
	 * The sort-direction flag as a table header takes it. SWT's flags are used as they are, so
	 * this is its own inverse.
	 */
	public static int encodeFlag(int flag) {
		return flag;
	}

	/**
	 * The next sort direction: up, then down, then unsorted, then up again.
	 */
	public static int cycleFlag(int flag) {
		if (flag == SWT.UP) {
			return SWT.DOWN;
		}
		if (flag == SWT.DOWN) {
			return SWT.NONE;
		}
		// Any flag but UP or DOWN, NONE included, starts again at UP.
		return SWT.UP;
	}

	/**
	 * Sets the item's text when it differs, so an open menu does not flicker.
	 */
	public static void setText(MenuItem item, String text) {
		// text must not be null, since equals is called on it.
		if (!text.equals(item.getText())) {
			item.setText(text);
		}
	}

	public static void setEnabled(MenuItem item, boolean enabled) {
		if (item.getEnabled() != enabled) {
			item.setEnabled(enabled);
		}
	}

	/**
	 * Same as {@link #scaleX(int)}.
	 */
	public static int scale(int x) {
		return scaleX(x);
	}

	public static void applyLinkStyle(Link link) {
		styleLink(link);
	}

	public static void addLinkListener(Link link) {
		enableLinkNavigation(link);
	}

	public static void finishLayout(Composite composite) {
		relayout(composite);
	}

	/**
	 * Same as {@link #styleHeader(Composite)}.
	 */
	public static void applyDefaults(Composite composite) {
		styleHeader(composite);
	}

	/**
	 * Gives a dialog's header area and its children the list background.
	 */
	public static void styleHeader(Composite composite) {
		composite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		for (Control child : composite.getChildren()) {
			// Nested composites take the list color directly; other children copy it from their
			// parent, which holds the same color.
			if (child instanceof Composite inner) {
				styleHeader(inner);
			} else {
				child.setBackground(composite.getBackground());
			}
		}
	}

	/**
	 * A "?" label after a field whose tooltip holds the help text, wrapped to about the given
	 * width in pixels.
	 */
	public static Label addHelpLabel(Composite parent, String text, int width) {
		Label label = new Label(parent, SWT.NONE);
		label.setText("?");
		// About 7 px per character: a width of 350 gives lines of 50 characters, and any width
		// below 140 keeps 20.
		label.setToolTipText(WordUtils.wrap(text, Math.max(20, width / 7)));
		return label;
	}

	/**
	 * Same as {@link #isAnyDisposed(Widget[])}.
	 */
	public static boolean anyDisposed(Widget[] widgets) {
		return isAnyDisposed(widgets);
	}
}
