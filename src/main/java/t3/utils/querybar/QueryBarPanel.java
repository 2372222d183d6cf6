package t3.utils.querybar;

import java.util.Optional;

import org.bson.BSONException;
import org.bson.Document;
import org.bson.json.JsonParseException;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Collation;
import com.mongodb.internal.client.model.FindOptions;

import app.utils.connman.ConnectionHandle;
import t3.utils.BsonUtils;
import t3.utils.InvalidBsonException;
import t3.utils.docsview.DocsQuery;
import t3.utils.editor.json.QueryEditorController;
import t3.utils.gui.FocusTarget;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * A collection's documents under its query bar: the query (filter), projection, sort, skip and
 * limit; Run (kept in the history), Refresh, Reset, Cancel, the history, and a menu with the find
 * options, a bookmark of the query and restoring the default query. The main window hosts it in
 * the collection's tab with {@code new QueryBarPanel(tabFolder, connection, collection)}; the
 * connection may be null.
 */
public class QueryBarPanel extends BaseQueryPanel {
	final QueryTabState tabState;
	FocusTarget focusTarget = FocusTarget.RESULTS_TAB;
	ToolItem menuToolItem;
	ToolBar toolBar;
	private final ConnectionHandle connection;
	private Composite optionsRow;
	private Text projectionText;
	private Text sortText;
	private Spinner skipSpinner;
	private Spinner limitSpinner;
	private QueryHistoryPanel historyPanel;

	public QueryBarPanel(Composite parent, ConnectionHandle connection, MongoCollection<Document> collection) {
		// The host is made before the panel exists and linked to it on the next line; until then
		// its close() and getDocsView() cannot work.
		super(parent, SWT.NONE, new CollectionViewHost(), connection, null);
		((CollectionViewHost) host).setPanel(this);
		this.connection = connection;
		// The supplier hands over the same connection each time, which may be null.
		tabState = new QueryTabState(() -> connection);
		setLayout(GridLayoutBuilder.blank().withColumns(1).withMargins(0, 0).build());
		// The collection is set before any widget is made. Widgets are then created in the
		// one-column layout from top to bottom: tool bar, query area, filter panel, results.
		setCollection(collection);
		createToolBar();
		createQueryArea();
		createFilterPanel(this, Optional.empty());
		createDocsView(this);
		// The history window is a separate shell and is not disposed with this panel, so it is
		// closed here.
		addDisposeListener(event -> closeView());
		// Runs the first query only once the results view exists.
		updateView();
	}

	private void createToolBar() {
		toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		addToolItem("Run", new ExecuteQueryListener(this));
		addToolItem("Refresh", new RefreshListener(this));
		addToolItem("Reset", new ResetQueryListener(this));
		addToolItem("Cancel", SelectionListener.widgetSelectedAdapter(event -> cancelRunning()));
		addToolItem("History", new ShowHistoryListener(this));
		ToolItem toggleItem = new ToolItem(toolBar, SWT.CHECK);
		toggleItem.setText("Options");
		// The check starts selected because the options row starts visible. toggle() reads the
		// row's own visibility, not this check.
		toggleItem.setSelection(true);
		toggleItem.addSelectionListener(new ToggleListener(this));
		Menu menu = new Menu(getShell(), SWT.POP_UP);
		addMenuItem(menu, "Find Options...", SelectionListener.widgetSelectedAdapter(event -> openFindOptions()));
		addMenuItem(menu, "Bookmark Query...", SelectionListener.widgetSelectedAdapter(event -> bookmarkQuery()));
		addMenuItem(menu, "Restore Default Query", new RestoreDefaultQueryListener(this));
		menuToolItem = addToolItem("More", new ShowMenuListener(this, menu));
	}

	private ToolItem addToolItem(String text, SelectionListener listener) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(listener);
		return item;
	}

	private static void addMenuItem(Menu menu, String text, SelectionListener listener) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(listener);
	}

	private void createQueryArea() {
		Composite area = new Composite(this, SWT.NONE);
		// 8-pixel margins left and right; none at top or bottom.
		area.setLayout(GridLayoutBuilder.blank().withColumns(2).withMarginSides(8, 8, 0, 0).build());
		area.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		new Label(area, SWT.NONE).setText("Query");
		QueryEditorController controller = new QueryEditorController(area, SWT.BORDER | SWT.SINGLE);
		controller.getViewer().getTextWidget().setText(DocsQuery.DEFAULT_FILTER);
		controller.getViewer().getTextWidget().setLayoutData(GridDataBuilder.horizontal().grab(true, false).build());
		tabState.setController(controller);

		optionsRow = new Composite(area, SWT.NONE);
		// Eight columns hold the four label-and-field pairs.
		optionsRow.setLayout(GridLayoutBuilder.blank().withColumns(8).withMargins(0, 0).build());
		// Spans both columns, so the row runs under the Query label and its editor.
		optionsRow.setLayoutData(GridDataBuilder.create().grab(true, false).span(2, 1).build());
		projectionText = addText(optionsRow, "Projection");
		sortText = addText(optionsRow, "Sort");
		skipSpinner = addSpinner(optionsRow, "Skip");
		limitSpinner = addSpinner(optionsRow, "Limit");
	}

	private static Text addText(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(GridDataBuilder.horizontal().grab(true, false).build());
		return text;
	}

	private static Spinner addSpinner(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Spinner spinner = new Spinner(parent, SWT.BORDER);
		// Values are selection 0, minimum 0, maximum Integer.MAX_VALUE, no digits, step 1 and page
		// 10. 0 is also the value restoreDefaultQuery sets.
		spinner.setValues(0, 0, Integer.MAX_VALUE, 0, 1, 10);
		return spinner;
	}

	/**
	 * Takes the fields into the query and runs it, keeping it in the history.
	 */
	public void executeQuery() {
		// The fields must go into the query first, because createBookmark reads the query, not the
		// fields. The history entry is added before the query runs, so it is kept even if the run
		// fails.
		updateQuery();
		QueryHistory.getInstance().add(createBookmark(null));
		refresh();
	}

	/**
	 * Takes the query, projection, sort, skip and limit fields into the query the view runs.
	 */
	public void updateQuery() {
		DocsQuery query = getQueryOptions();
		// Updates, in place, the query object the view runs.
		query.setFilter(tabState.getController().getViewer().getTextWidget().getText());
		query.setProjection(projectionText.getText());
		query.setSort(sortText.getText());
		query.setSkip(skipSpinner.getSelection());
		query.setLimit(limitSpinner.getSelection());
	}

	/**
	 * Runs the query as it was last taken from the fields.
	 */
	public void refresh() {
		// Does not read the fields; executeQuery and loadBookmark call updateQuery for that.
		updateView();
	}

	/**
	 * Reruns the query, leaving edits of the fields not yet run aside.
	 */
	public void reloadResults() {
		refresh();
	}

	/**
	 * Empties the fields and the find options and runs the default query (all documents).
	 */
	public void restoreDefaultQuery() {
		// The fields are reset first, so that updateQuery then copies the defaults into the query.
		// The new FindOptions drops allow disk use and the collation.
		setFields(DocsQuery.DEFAULT_FILTER, "", "", 0, 0);
		getQueryOptions().setFindOptions(new FindOptions());
		updateQuery();
		refresh();
	}

	private void setFields(String filter, String projection, String sort, int skip, int limit) {
		tabState.getController().getViewer().getTextWidget().setText(filter);
		projectionText.setText(projection);
		sortText.setText(sort);
		skipSpinner.setSelection(skip);
		limitSpinner.setSelection(limit);
	}

	/**
	 * Opens the history of past and bookmarked queries beside the bar.
	 */
	public void showHistory() {
		// Any open history window is closed first, so each panel has at most one.
		closeView();
		historyPanel = new QueryHistoryPanel(this);
		historyPanel.open();
	}

	/**
	 * Closes the history view, when it is open.
	 */
	public void closeView() {
		if (historyPanel != null) {
			historyPanel.historyDialog.close();
			historyPanel = null;
		}
	}

	/**
	 * Shows or hides the projection, sort, skip and limit fields.
	 */
	public void toggle() {
		// Uses the row's own visibility, so it stays in step whatever the Options check shows.
		boolean visible = !optionsRow.getVisible();
		optionsRow.setVisible(visible);
		((GridData) optionsRow.getLayoutData()).exclude = !visible;
		layout(true, true);
	}

	/**
	 * Fills the fields and the find options from a past or bookmarked query and takes them into
	 * the query, without running it.
	 */
	void loadBookmark(QueryBookmark bookmark) {
		setFields(bookmark.getQuery(), bookmark.getProjection(), bookmark.getSort(), bookmark.getSkip(), bookmark.getLimit());
		// Find options are rebuilt from the bookmark alone, so options set earlier in the dialog
		// do not carry over.
		FindOptions options = new FindOptions().allowDiskUse(bookmark.isAllowDiskUse());
		if (bookmark.getCollation() != null) {
			try {
				options.collation(BsonUtils.toCollation(Document.parse(bookmark.getCollation())));
			} catch (InvalidBsonException | JsonParseException | BSONException e) {
				// If the stored collation cannot be parsed, the message is shown and the other
				// options still apply, without a collation.
				showMessage(e.getMessage());
			}
		}
		getQueryOptions().setFindOptions(options);
		// The fields go into the query but nothing runs until Run or Refresh.
		updateQuery();
	}

	/**
	 * The query as it was last taken from the fields, as a history entry named by the given name,
	 * or by its filter.
	 */
	private QueryBookmark createBookmark(String name) {
		DocsQuery query = getQueryOptions();
		Document fields = new Document(QueryField.QUERY.getFieldValue(), query.getFilter())
				.append(QueryField.PROJECTION.getFieldValue(), query.getProjection())
				.append(QueryField.SORT.getFieldValue(), query.getSort())
				.append(QueryField.LIMIT.getFieldValue(), query.getLimit())
				.append(QueryField.SKIP.getFieldValue(), query.getSkip())
				.append(QueryField.NAME.getFieldValue(), name == null ? query.getFilter() : name)
				.append(QueryField.TIMESTAMP.getFieldValue(), System.currentTimeMillis())
				.append(QueryField.ALLOW_DISK_USE.getFieldValue(), Boolean.TRUE.equals(query.getFindOptions().isAllowDiskUse()));
		Collation collation = query.getFindOptions().getCollation();
		// The collation key is written only when a collation is set, matching the null check in
		// loadBookmark.
		if (collation != null) {
			fields.append(QueryField.COLLATION.getFieldValue(), BsonUtils.toJson(BsonUtils.toDocument(collation)));
		}
		QueryBookmark bookmark = new QueryBookmark(BsonUtils.toJson(fields));
		// Entries from a panel without a connection carry no connection id.
		if (connection != null) {
			bookmark.setConnectionId(connection.getId());
		}
		return bookmark;
	}

	private void openFindOptions() {
		FindOptionsDialog dialog = new FindOptionsDialog(getShell(), getQueryOptions().getFindOptions());
		// The message appears only after OK with changes; the query is not rerun here.
		if (dialog.open() == Window.OK && dialog.hasChanges()) {
			showMessage("The find options apply from the next query");
		}
	}

	private void bookmarkQuery() {
		InputDialog dialog = new InputDialog(getShell(), "Bookmark Query", "Name of the bookmark:", "",
				text -> text.isBlank() ? "Enter a name" : null);
		if (dialog.open() == Window.OK) {
			// Unrun edits of the fields are taken into the query too, so the bookmark holds what
			// is shown in the fields and the next Refresh runs it.
			updateQuery();
			QueryHistory.getInstance().add(createBookmark(dialog.getValue()));
			showMessage("Bookmarked as " + dialog.getValue());
		}
	}

	@Override
	protected void showMessage(String message) {
		filterBar.setMessage(message);
		// The filter bar is laid out again so the message fits its new text.
		filterBar.layout(true, true);
	}
}
