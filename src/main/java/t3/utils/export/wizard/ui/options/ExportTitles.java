/*
 * Builds a tree panel for picking a previously saved task, limited to the given page types plus
 * folders. The panel reports selections through onSelect, and a double-click on an item reports
 * that single item and then runs onChosen.
 */
package t3.utils.export.wizard.ui.options;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import t3.tasks.TaskItem;
import t3.tasks.model.AppPage;
import t3.tasks.TreeFactory;
import t3.tasks.TreePanel;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.LayoutUtils;

public class ExportTitles {
	private final Set allowedTypes;
	private final Consumer onSelect;
	private final Runnable onChosen;

	/**
	 * The given set is copied before FOLDER is added, so the caller's set is left unchanged.
	 */
	public ExportTitles(Composite parent, Consumer<List> onSelect, Runnable onChosen, Set allowedTypes) {
		this.onSelect = onSelect;
		this.onChosen = onChosen;

		// Folders are always allowed
		Set allowedTypesLocal = new HashSet(allowedTypes);
		allowedTypesLocal.add(AppPage.FOLDER);

		this.allowedTypes = allowedTypesLocal;
		this.buildTree(parent);
	}

	public static String getTitle() {
		return "Load task";
	}

	public static String describeTypes(Set allowedTypes) {
		// With exactly one type its description becomes a prefix, "&" doubled so SWT shows it
		// literally instead of as a mnemonic marker; e.g. a type described "A & B" gives "Select a
		// previously saved A && B task..."; with zero or several types the prefix is empty.
		String prefix = allowedTypes.size() == 1 ? ((AppPage)allowedTypes.stream().findFirst().get()).getDescription().replace("&", "&&") + " " : "";
		return "Select a previously saved " + prefix + "task. DataDesk will load and restore all its units and configurations.";
	}

	private void buildTree(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutBuilder.blank().withEqualWidth(false).withMargins(0,0).withSpacing(-1,0).build());
		container.setLayoutData(GridDataBuilder.create()
				.withGrab(true, true)
				.withPadding(4,4)
				.build());

		TreePanel panel = new TreePanel(container, false, TreeFactory.create(LayoutUtils.scale(680), 0, 0), onSelect, () -> {}, true);
		panel.setTypes(allowedTypes);

		final Tree tree = panel.getTree();
		tree.layout();
		panel.expandToDepth(1);

		// getItem returns null when the double-click hits empty space, and then nothing is
		// reported; otherwise onSelect gets the one-item list before onChosen runs, so the choice
		// is recorded first.
		tree.addListener(SWT.MouseDoubleClick, event -> {
			final List items = new ArrayList();
			TreeItem item = tree.getItem(new Point(event.x, event.y));
			if (item != null) {
				items.add((TaskItem) item.getData());
				onSelect.accept(items);
				onChosen.run();
			}
		});
	}
}
