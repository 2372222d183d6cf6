/*
 * Builder that keeps every GridLayout margin and spacing in unscaled units. Values read from
 * existing layouts are scaled down on entry, and the scaling functions convert them back only when
 * build or applyTo hands out a fresh copy. All with-methods mutate the wrapped layout in place and
 * return this for chaining, so callers pass unscaled numbers throughout.
 */
package t3.utils.table;

import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This class makes {@link GridLayout}s convenient and HDPI aware.
 */
public final class GridLayoutBuilder {
	/**
	 * Holds unscaled values and is never handed out directly; outsiders only ever receive scaled
	 * copies.
	 */
	private GridLayout layout;

	private GridLayoutBuilder(GridLayout layout) {
		this.layout = layout;
	}

	/**
	 * Creates a builder wrapping a copy of the provided layout.
	 */
	public static GridLayoutBuilder of(GridLayout layout) {
		// The caller's layout is copied before being scaled down, so it is left untouched.
		return new GridLayoutBuilder(scaleDown(copyOf(layout)));
	}

	/**
	 * Creates a builder wrapping a copy of the provided composite's layout. Please
	 * note that the current layout is replaced by {@link #applyTo(Composite)}.
	 */
	public static GridLayoutBuilder fromComposite(Composite composite) {
		// Throws ClassCastException if the composite's layout is not a GridLayout.
		return new GridLayoutBuilder(scaleDown(copyOf((GridLayout) composite.getLayout())));
	}

	public GridLayoutBuilder copy() {
		// No rescaling here, because the wrapped layout is already in unscaled units.
		return new GridLayoutBuilder(copyOf(layout));
	}

	/**
	 * Creates a fresh builder of a default {@link GridLayout}.
	 */
	public static GridLayoutBuilder blank() {
		return new GridLayoutBuilder(new GridLayout());
	}

	/**
	 * Creates a new builder with no margins and HDPI aware spacings.
	 */
	public static GridLayoutBuilder tight() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		Point spacing = LayoutConstants.getSpacing();
		// The system spacing is divided by the scale factor and truncated by intValue, for example
		// 10 at a factor of 1.5 becomes 6, so that build can scale it back up.
		layout.horizontalSpacing = Double.valueOf((spacing.x / LayoutUtils.getScaleFactorX())).intValue();
		layout.verticalSpacing = Double.valueOf((spacing.y / LayoutUtils.getScaleFactorY())).intValue();
		return new GridLayoutBuilder(layout);
	}

	/**
	 * Calls {@link #tight()} and creates a builder with no margins and 0 spacing
	 * between widgets.
	 */
	public static GridLayoutBuilder noSpacing() {
		// Only the two spacings are overridden; the zero margins from tight remain.
		return tight().withSpacing(0, 0);
	}

	public GridLayoutBuilder withEqualWidth(boolean makeColumnsEqualWidth) {
		layout.makeColumnsEqualWidth = makeColumnsEqualWidth;
		return this;
	}

	/**
	 * Values are unscaled and get multiplied by the scale functions when built.
	 */
	public GridLayoutBuilder withSpacing(int horizontalSpacing, int verticalSpacing) {
		layout.horizontalSpacing = horizontalSpacing;
		layout.verticalSpacing = verticalSpacing;
		return this;
	}

	public GridLayoutBuilder withSpacingPoint(Point point) {
		layout.horizontalSpacing = point.x;
		layout.verticalSpacing = point.y;
		return this;
	}

	public GridLayoutBuilder withHorizontalSpacing(int horizontalSpacing) {
		layout.horizontalSpacing = horizontalSpacing;
		return this;
	}

	public GridLayoutBuilder withVerticalSpacing(int verticalSpacing) {
		layout.verticalSpacing = verticalSpacing;
		return this;
	}

	public GridLayoutBuilder withMarginPoint(Point point) {
		layout.marginWidth = point.x;
		layout.marginHeight = point.y;
		return this;
	}

	public GridLayoutBuilder withMargins(int marginWidth, int marginHeight) {
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		return this;
	}

	public GridLayoutBuilder withMarginSides(int marginLeft, int marginRight, int marginTop, int marginBottom) {
		layout.marginLeft = marginLeft;
		layout.marginRight = marginRight;
		layout.marginTop = marginTop;
		layout.marginBottom = marginBottom;
		return this;
	}

	/**
	 * Like {@link #withMargins(int, int)}; -1 keeps the current value.
	 */
	public GridLayoutBuilder withMarginSides(int marginWidth, int marginHeight) {
		// Any value other than -1, including other negatives, is stored as given.
		if (marginWidth != -1)
			layout.marginWidth = marginWidth;
		if (marginHeight != -1)
			layout.marginHeight = marginHeight;
		return this;
	}

	/**
	 * Same as {@link #withMarginSides(int, int, int, int)}.
	 */
	public GridLayoutBuilder withExtendedMargins(int marginLeft, int marginRight, int marginTop, int marginBottom) {
		return withMarginSides(marginLeft, marginRight, marginTop, marginBottom);
	}

	public GridLayoutBuilder withMarginsFromBounds(Rectangle rectangle) {
		// Example: bounds (-5, -3, 20, 10) give left 5, top 3, bottom -3 + 10 = 7 and right -5 +
		// 20 = 15.
		layout.marginLeft = -rectangle.x;
		layout.marginTop = -rectangle.y;
		layout.marginBottom = rectangle.y + rectangle.height;
		layout.marginRight = rectangle.x + rectangle.width;
		return this;
	}

	public GridLayoutBuilder withColumns(int numColumns) {
		layout.numColumns = numColumns;
		return this;
	}

	public GridLayout build() {
		// Scales a copy, so repeated builds never scale the stored values twice.
		return scaleUp(copyOf(layout));
	}

	public void applyTo(Composite composite) {
		// Replaces whatever layout the composite had with a freshly scaled copy.
		composite.setLayout(scaleUp(copyOf(layout)));
	}

	public static GridLayout copyOf(GridLayout layout) {
		// Transfers column count, equal-width flag, all six margin fields and both spacings.
		GridLayout copy = new GridLayout(layout.numColumns, layout.makeColumnsEqualWidth);
		copy.horizontalSpacing = layout.horizontalSpacing;
		copy.marginBottom = layout.marginBottom;
		copy.marginHeight = layout.marginHeight;
		copy.marginLeft = layout.marginLeft;
		copy.marginRight = layout.marginRight;
		copy.marginTop = layout.marginTop;
		copy.marginWidth = layout.marginWidth;
		copy.verticalSpacing = layout.verticalSpacing;
		return copy;
	}

	/**
	 * Instance method, but it only touches the layout it is passed; it mutates that object and
	 * returns it.
	 */
	private GridLayout scaleUp(GridLayout layout) {
		layout.marginWidth = LayoutUtils.scaleX(layout.marginWidth);
		layout.marginHeight = LayoutUtils.scaleY(layout.marginHeight);
		layout.marginLeft = LayoutUtils.scaleX(layout.marginLeft);
		layout.marginTop = LayoutUtils.scaleY(layout.marginTop);
		layout.marginRight = LayoutUtils.scaleX(layout.marginRight);
		layout.marginBottom = LayoutUtils.scaleY(layout.marginBottom);
		layout.horizontalSpacing = LayoutUtils.scaleX(layout.horizontalSpacing);
		layout.verticalSpacing = LayoutUtils.scaleY(layout.verticalSpacing);
		return layout;
	}

	/**
	 * Mutates its argument, so callers pass a copy.
	 */
	private static GridLayout scaleDown(GridLayout layout) {
		layout.marginWidth = LayoutUtils.unscaleX(layout.marginWidth);
		layout.marginHeight = LayoutUtils.unscaleY(layout.marginHeight);
		layout.marginLeft = LayoutUtils.unscaleX(layout.marginLeft);
		layout.marginTop = LayoutUtils.unscaleY(layout.marginTop);
		layout.marginRight = LayoutUtils.unscaleX(layout.marginRight);
		layout.marginBottom = LayoutUtils.unscaleY(layout.marginBottom);
		layout.horizontalSpacing = LayoutUtils.unscaleX(layout.horizontalSpacing);
		layout.verticalSpacing = LayoutUtils.unscaleY(layout.verticalSpacing);
		return layout;
	}
}
