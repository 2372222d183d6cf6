package t3.utils.table;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Builds {@link GridData}s: the own chains start with {@link #create()}, the JFace-style chains with
 * {@link #fillDefaults()}. This is also the LayoutDataBuilder.
 */
public final class GridDataBuilder {

	private GridDataBuilder() {
	}

	/**
	 * A builder filling its cell in both directions, without grabbing.
	 */
	public static Builder create() {
		return new Builder(new GridData(SWT.FILL, SWT.FILL, false, false));
	}

	/**
	 * A builder filling and grabbing in both directions.
	 */
	public static Builder createFilled() {
		return new Builder(new GridData(SWT.FILL, SWT.FILL, true, true));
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

	public static GridDataFactory fillDefaults() {
		return GridDataFactory.fillDefaults();
	}

	public static GridDataFactory swtDefaults() {
		return GridDataFactory.swtDefaults();
	}

	/**
	 * The chain of the own {@link GridData} builder; sizes are given unscaled.
	 */
	public static final class Builder {
		private final GridData data;

		Builder(GridData data) {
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
			data.horizontalIndent = LayoutUtils.scaleX(horizontal);
			data.verticalIndent = LayoutUtils.scaleY(vertical);
			return this;
		}

		public Builder indent(int horizontal, int vertical) {
			return withIndent(horizontal, vertical);
		}

		public Builder withMinSize(int width, int height) {
			data.minimumWidth = LayoutUtils.scaleX(width);
			data.minimumHeight = LayoutUtils.scaleY(height);
			return this;
		}

		public Builder minSize(int width, int height) {
			return withMinSize(width, height);
		}

		public GridData build() {
			return data;
		}

		public GridData create() {
			return build();
		}
	}
}
