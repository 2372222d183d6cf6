/*
 * Shows past and bookmarked queries in a modeless window and loads the chosen one into the query
 * bar. The panel creates its own QueryHistoryDialog, and that dialog calls createContents when
 * opened, so open must come first. Typing in the search box replaces the table input with a fresh
 * QueryHistory search. Each selection change first loads the selected bookmark into the owner,
 * then notifies the observers. viewer is set only in createContents, so getSelectedEntry is usable
 * only after the window has been built.
 */
package t3.utils.querybar;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

import t3.utils.docsview.ListTableViewer;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The query history view: past and bookmarked queries, newest first, searched as one types.
 * Selecting one loads it into the query bar; Apply and Close runs it and closes the view, Close
 * leaves it loaded.
 */
public class QueryHistoryPanel {
	final QueryBarPanel owner;
	final QueryHistoryDialog historyDialog;
	/**
	 * Filled in createContents; every entry is told after each selection change, after any
	 * bookmark has been loaded.
	 */
	private final List<SelectionObserver> observers = new ArrayList<>();
	private ListTableViewer viewer;

	QueryHistoryPanel(QueryBarPanel owner) {
		this.owner = owner;
		// The dialog gets this panel and the owner's shell; panel and dialog hold each other for
		// their whole life.
		this.historyDialog = new QueryHistoryDialog(owner.getShell(), this);
	}

	void open() {
		historyDialog.open();
	}

	void createContents(Composite parent) {
		Text search = new Text(parent, SWT.BORDER | SWT.SEARCH);
		search.setMessage("Search the history");
		search.setLayoutData(GridDataBuilder.horizontal().grab(true, false).build());

		Table table = new Table(parent, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLayoutData(GridDataBuilder.createFilled().build());
		viewer = new ListTableViewer(table);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		addColumn("Name", 180, HistoryLabelProvider.NAME);
		addColumn("Query", 360, HistoryLabelProvider.QUERY);
		addColumn("Time", 150, HistoryLabelProvider.TIME);
		// A null search term is used for the first, unfiltered fill; after that, each edit of the
		// search text runs a new search on the current text.
		viewer.setInput(QueryHistory.getInstance().search(null));
		search.addModifyListener(event -> viewer.setInput(QueryHistory.getInstance().search(search.getText())));

		Label hint = new Label(parent, SWT.NONE);
		hint.setText("Select a query to load it into the query bar");
		observers.add(new CancelVisibilityUpdater(this, hint));
		// An empty selection loads nothing, but the observers are still told, so the hint can
		// react to a cleared selection too.
		viewer.addSelectionChangedListener(event -> {
			QueryBookmark entry = getSelectedEntry();
			if (entry != null) {
				owner.loadBookmark(entry);
			}
			observers.forEach(SelectionObserver::updateVisibility);
		});

		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(GridLayoutBuilder.blank().withColumns(2).withMargins(0, 0).build());
		buttons.setLayoutData(GridDataBuilder.create().align(SWT.END, SWT.CENTER).grab(true, false).build());
		Button apply = new Button(buttons, SWT.PUSH);
		apply.setText("Apply and Close");
		apply.addSelectionListener(new ApplyAndCloseListener(owner));
		Button close = new Button(buttons, SWT.PUSH);
		close.setText("Close");
		close.addSelectionListener(new CloseDialogListener(this));
	}

	/**
	 * The column argument tells HistoryLabelProvider which value to show in the cell; the width is
	 * in pixels.
	 */
	private void addColumn(String title, int width, int column) {
		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		viewerColumn.getColumn().setText(title);
		viewerColumn.getColumn().setWidth(width);
		viewerColumn.setLabelProvider(new HistoryLabelProvider(column));
	}

	/**
	 * The selected entry, or null.
	 */
	QueryBookmark getSelectedEntry() {
		List<Object> selection = viewer.getStructuredSelection().toList();
		// The table is SWT.SINGLE, so at most one element is selected; that element is cast to
		// QueryBookmark.
		return selection.isEmpty() ? null : (QueryBookmark) selection.get(0);
	}
}
