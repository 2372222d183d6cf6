/*
 * Shows a masking mapping as a tree with three columns: field name, mask description and mask
 * settings. The content provider walks MaskingNode children and parents. Each column turns a node
 * into text through a function. The caller sets the input to an Object array holding the root.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.function.Function;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The mapping tree: each field with its mask and the mask's settings; its input is the root
 * mapping in a one-element array.
 */
public class MappingTreeView extends Composite {
	private final TreeViewer treeViewer;

	public MappingTreeView(Composite parent, MaskingConfigPanel panel) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		treeViewer = new TreeViewer(this, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		treeViewer.getTree().setHeaderVisible(true);
		treeViewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				// The input array itself is the list of top-level rows, so the root node appears
				// as the single top row.
				return (Object[]) input;
			}

			@Override
			public Object[] getChildren(Object element) {
				return ((MaskingNode) element).getChildren().toArray();
			}

			@Override
			public Object getParent(Object element) {
				return ((MaskingNode) element).getParent();
			}

			@Override
			public boolean hasChildren(Object element) {
				return !((MaskingNode) element).getChildren().isEmpty();
			}
		});
		// The root's toString gives "(document)"; every other node gives its field name.
		column("Field", 220, node -> node.toString());
		column("Mask", 140, node -> node.getMaskType().getDescription());
		column("Settings", 360, MappingTreeView::describeSettings);
		// Level 2 expands the root so its direct fields show, while deeper fields stay collapsed.
		treeViewer.setAutoExpandLevel(2);
	}

	private void column(String title, int width, Function<MaskingNode, String> text) {
		TreeViewerColumn column = new TreeViewerColumn(treeViewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return text.apply((MaskingNode) element);
			}
		});
	}

	static String describeSettings(MaskingNode node) {
		// REGEX shows the pattern between slashes followed by the flags, so pattern "." with flags
		// "g" gives "/./g". RANDOM_DATE prints both bounds as UTC instants plus the stored zone
		// id, so a lower bound of Date(0) shows as 1970-01-01T00:00:00Z. NONE shows an empty
		// string.
		return switch (node.getMaskType()) {
			case REGEX -> "/" + node.getRegexInfo().getPatternValue() + "/" + node.getRegexInfo().getFlagsValue();
			case RANDOM_DATE -> node.getDateInfo().getRandomInfDate().toInstant() + " to " + node.getDateInfo().getRandomSupDate().toInstant()
					+ " (" + node.getDateInfo().getTimezoneRandomDate() + ")";
			default -> "";
		};
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * The selected mapping; null when none is.
	 */
	public MaskingNode getSelected() {
		// With SWT.MULTI several rows can be selected, but only the first one is returned.
		return (MaskingNode) treeViewer.getStructuredSelection().getFirstElement();
	}
}
