package t3.utils.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Builds {@link GridData}s: the own chains start with {@link #create()}, the JFace-style chains with
 * {@link #fillDefaults()}.
 */
public final class GridDataBuilder {

	private GridDataBuilder() {
	}

	/**
	 * A builder filling its cell in both directions, without grabbing.
	 */
	public static Builder create() {
		// FILL in both directions but no grab: the control takes its cell's size and leaves the
		// free space to grabbing columns.
		return new Builder(new GridData(SWT.FILL, SWT.FILL, false, false));
	}

	/**
	 * A builder filling and grabbing in both directions.
	 */
	public static Builder createFilled() {
		return new Builder(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/**
	 * Same as {@link #create()}; for a control that keeps its own margins.
	 */
	public static Builder createMarginal() {
		return create();
	}

	/**
	 * A builder for wrapping text: filling horizontally with a small width hint, so the text
	 * wraps at its cell's width instead of widening it.
	 */
	public static Builder createWrapping() {
		// The 100 is unscaled: withHint makes it 100 px at 96 DPI and 150 px at 144 DPI. The
		// height stays SWT.DEFAULT and follows the wrapped lines.
		return new Builder(new GridData(SWT.FILL, SWT.BEGINNING, false, false)).withHint(100, SWT.DEFAULT);
	}

	/**
	 * A builder filling horizontally, centered vertically.
	 */
	public static Builder horizontal() {
		return new Builder(new GridData(SWT.FILL, SWT.CENTER, false, false));
	}

	public static Builder createHorizontal() {
		return horizontal();
	}

	/**
	 * Same as {@link #create()}.
	 */
	public static Builder builder() {
		return create();
	}

	/**
	 * A builder of SWT's default {@link GridData}: top left, no fill, no grab.
	 */
	public static Builder defaults() {
		return new Builder(new GridData());
	}

	/**
	 * Same as {@link #defaults()}.
	 */
	public static Builder createDefault() {
		return defaults();
	}

	/**
	 * As JFace's GridDataFactory.fillDefaults(): filling its cell, without grabbing.
	 */
	public static Builder fillDefaults() {
		return create();
	}

	/**
	 * As JFace's GridDataFactory.swtDefaults(): at the start, centered vertically.
	 */
	public static Builder swtDefaults() {
		// swtDefaults starts at the leading position, not at SWT's own top-left default.
		return leading();
	}

	/**
	 * Same as {@link #defaults()}.
	 */
	public static Builder blank() {
		return defaults();
	}

	/**
	 * Same as {@link #create()}.
	 */
	public static Builder standard() {
		return create();
	}

	/**
	 * Same as {@link #createFilled()}.
	 */
	public static Builder filling() {
		return createFilled();
	}

	/**
	 * A builder aligned to the start of its cell, centered vertically.
	 */
	public static Builder leading() {
		return new Builder(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
	}

	/**
	 * The chain of the own {@link GridData} builder; sizes are given unscaled.
	 */
	public static final class Builder {
		private final GridData data;

		Builder(GridData data) {
			// The builder changes this one GridData in place, and build() hands out the same
			// object; later chain calls change it too, so build it for one control only.
			this.data = data;
		}

		public Builder withGrab(boolean horizontal, boolean vertical) {
			data.grabExcessHorizontalSpace = horizontal;
			data.grabExcessVerticalSpace = vertical;
			return this;
		}

		public Builder grab(boolean horizontal, boolean vertical) {
			return withGrab(horizontal, vertical);
		}

		/**
		 * Same as {@link #withGrab(boolean, boolean)}.
		 */
		public Builder fill(boolean horizontal, boolean vertical) {
			// Despite its name this sets grab, not alignment; the alignment stays as the chain
			// started.
			return withGrab(horizontal, vertical);
		}

		/**
		 * Spans count cells and are not scaled.
		 */
		public Builder withSpan(int horizontal, int vertical) {
			data.horizontalSpan = horizontal;
			data.verticalSpan = vertical;
			return this;
		}

		public Builder span(int horizontal, int vertical) {
			return withSpan(horizontal, vertical);
		}

		public Builder withAlignment(int horizontal, int vertical) {
			data.horizontalAlignment = horizontal;
			data.verticalAlignment = vertical;
			return this;
		}

		public Builder align(int horizontal, int vertical) {
			return withAlignment(horizontal, vertical);
		}

		public Builder withHint(int width, int height) {
			// SWT.DEFAULT (-1) passes through unscaled; scaling it would give another negative
			// size, e.g. -2 at 192 DPI.
			data.widthHint = width == SWT.DEFAULT ? width : LayoutUtils.scaleX(width);
			data.heightHint = height == SWT.DEFAULT ? height : LayoutUtils.scaleY(height);
			return this;
		}

		public Builder hint(int width, int height) {
			return withHint(width, height);
		}

		public Builder withSize(int width, int height) {
			return withHint(width, height);
		}

		public Builder withIndent(int horizontal, int vertical) {
			// No SWT.DEFAULT case here: every value is scaled.
			data.horizontalIndent = LayoutUtils.scaleX(horizontal);
			data.verticalIndent = LayoutUtils.scaleY(vertical);
			return this;
		}

		public Builder indent(int horizontal, int vertical) {
			return withIndent(horizontal, vertical);
		}

		public Builder withMinSize(int width, int height) {
			// Scaled like the indents: 50 gives 75 px at 144 DPI.
			data.minimumWidth = LayoutUtils.scaleX(width);
			data.minimumHeight = LayoutUtils.scaleY(height);
			return this;
		}

		public Builder minSize(int width, int height) {
			return withMinSize(width, height);
		}

		public Builder withMinimumSize(int width, int height) {
			return withMinSize(width, height);
		}

		/**
		 * Sets both hints, not only the width.
		 */
		public Builder withWidthHint(int width, int height) {
			return withHint(width, height);
		}

		/**
		 * Space around the control, as its indent.
		 */
		public Builder withPadding(int horizontal, int vertical) {
			return withIndent(horizontal, vertical);
		}

		public GridData build() {
			return data;
		}

		public GridData create() {
			return build();
		}
	}
}
