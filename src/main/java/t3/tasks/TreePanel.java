package t3.tasks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

/**
 * The saved tasks in their folders; the tasks of the types set are listed, and each selection
 * goes to the consumer as a list of TaskItems.
 */
public class TreePanel {
	private final Tree tree;
	private final boolean showEmptyFolders;
	private final Runnable onRefresh;
	private Set types = Set.of();

	/**
	 * @param checkable        whether the tree items have check boxes
	 * @param onSelect         told of the selected task items
	 * @param onRefresh        run after the tree is filled again
	 * @param showEmptyFolders whether folders without a listed task show
	 */
	public TreePanel(Composite parent, boolean checkable, TreeFactory factory, Consumer onSelect, Runnable onRefresh,
			boolean showEmptyFolders) {
		this.tree = factory.build(parent);
		this.showEmptyFolders = showEmptyFolders;
		this.onRefresh = onRefresh;
		// Each item's data is the TaskItem set in fill, so the consumer gets TaskItems.
		tree.addListener(SWT.Selection, e -> {
			List items = new ArrayList();
			for (TreeItem item : tree.getSelection()) {
				items.add(item.getData());
			}
			onSelect.accept(items);
		});
	}

	/**
	 * Lists the tasks of these types (and the folders).
	 */
	public void setTypes(Set types) {
		this.types = types;
		// The old items are cleared before the folder is read again, so repeated calls don't add
		// duplicates.
		tree.removeAll();
		fill(null, TaskItem.getRoot());
		onRefresh.run();
	}

	private void fill(TreeItem parent, Path folder) {
		// A tasks folder not yet created leaves the tree empty.
		if (!Files.isDirectory(folder)) {
			return;
		}
		try (Stream<Path> files = Files.list(folder)) {
			// Entries are sorted by path so the order doesn't depend on how the filesystem lists
			// them.
			for (Path path : files.sorted().toList()) {
				TaskItem task = TaskItem.of(path);
				// Unreadable files are shown whatever the types, marked invalid, so they can still
				// be found.
				if (task.isFolder() || types.contains(task.getType()) || task.isInvalid()) {
					TreeItem item = parent == null ? new TreeItem(tree, SWT.NONE) : new TreeItem(parent, SWT.NONE);
					item.setText(task.getName() + (task.isInvalid() ? " (invalid)" : ""));
					item.setData(task);
					if (task.isFolder()) {
						// Children are filled before the count test, so a folder counts as empty
						// when nothing under it passed the filter, including pruned subfolders.
						fill(item, path);
						if (item.getItemCount() == 0 && !showEmptyFolders) {
							item.dispose();
						}
					}
				}
			}
		} catch (IOException e) {
			// An unreadable folder is logged and skipped; the rest of the tree still fills.
			Logger.error(e, "Could not list the tasks in {}", folder);
		}
	}

	public Tree getTree() {
		return tree;
	}

	public void expandToDepth(int depth) {
		for (TreeItem item : tree.getItems()) {
			expand(item, depth);
		}
	}

	private static void expand(TreeItem item, int depth) {
		// Depth 1 expands only the top items; 0 or less expands none.
		if (depth > 0) {
			item.setExpanded(true);
			for (TreeItem child : item.getItems()) {
				expand(child, depth - 1);
			}
		}
	}
}
