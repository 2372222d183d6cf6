package t3.tasks;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

import t3.utils.table.GridDataBuilder;

/**
 * Makes the tree of a task panel: its width and height hints (0: none) and extra SWT style.
 */
public class TreeFactory {
	private final int width;
	private final int height;
	private final int style;

	private TreeFactory(int width, int height, int style) {
		this.width = width;
		this.height = height;
		this.style = style;
	}

	public static TreeFactory create(int width, int height, int style) {
		return new TreeFactory(width, height, style);
	}

	Tree build(Composite parent) {
		// SWT.SINGLE is always set, so at most one item is selected; the caller's style only adds
		// to it.
		Tree tree = new Tree(parent, SWT.BORDER | SWT.SINGLE | style);
		// A hint of 0 or less becomes SWT.DEFAULT, so the layout sizes that side.
		tree.setLayoutData(GridDataBuilder.createFilled().withHint(width > 0 ? width : SWT.DEFAULT, height > 0 ? height : SWT.DEFAULT).build());
		return tree;
	}
}
