/*
 * Starts the program and builds its main window. main checks the licence, open builds the shell,
 * menus, toolbar, connection tree and tab folder, and runLoop dispatches events until the shell is
 * disposed. Every tab made by addTab gets a random ViewId as its data, mapped to its view object
 * in views, and the Edit, Collection and Index actions find the selected tab's view through that
 * map when they run. The copied-collections list and the Paste and collection-tab menu items are
 * shared by the menu bar and the tree's context menu, and updateCollectionItems enables them from
 * that state. The constructor must run before getInstance returns anything, and open must run
 * before any method that uses shell, tree, tabs or controller.
 */
package eldanex.gui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.bson.BSONException;
import org.bson.Document;
import org.bson.json.JsonParseException;
import org.pmw.tinylog.Logger;

import com.mongodb.MongoException;

import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionSource;
import app.utils.connman.MongoConnectionManagerDialog;
import app.utils.connman.SqlConnectionManager;
import t3.common.crash.logs.CrashLogs;
import t3.eldanex.gui.banner.BannerFactory;
import t3.eldanex.gui.banner.BannerPanel;
import t3.eldanex.gui.indexoptions.IndexActions;
import t3.eldanex.gui.indexoptions.IndexDialog;
import t3.eldanex.gui.intellishell.ScriptEditorWidget;
import t3.eldanex.gui.intellishell.UnitsEditorView;
import t3.eldanex.gui.intellishell.units.model.ScriptUnitModel;
import t3.eldanex.gui.registration.ActivationWizard;
import t3.eldanex.gui.tabs.CollectionTabs;
import t3.eldanex.mongodb.app.MongoAppContext;
import t3.sqlnosql.tosql.MigrationToSqlPage;
import t3.tasks.model.AppPage;
import t3.utils.AppInfo;
import t3.utils.DropTargetAdapter;
import t3.utils.ErrorFormatter;
import t3.utils.InstallPaths;
import t3.utils.connman.model.ConnectionInfo;
import t3.utils.connman.mongotools.MongoToolsDialog;
import t3.utils.docsview.DocsQuery;
import t3.utils.docsview.DocumentsViewState;
import t3.utils.document.NodeBuilder;
import t3.utils.explain.ExplainTab;
import t3.utils.export.dialog.ExportPanel;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.ExportSources;
import t3.utils.export.source.SelectedDocumentsSource;
import t3.utils.export.source.TextSource;
import t3.utils.export.wizard.ui.options.ExportEntryPoint;
import t3.utils.export.wizard.ui.options.ExportOptionFactory;
import t3.utils.gui.ClosableTab;
import t3.utils.gui.CustomMenuItem;
import t3.utils.gui.dialogs.AboutDialog;
import t3.utils.gui.dialogs.CrashCheck;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.eula.EulaManager;
import t3.utils.gui.eula.EulaVersion;
import t3.utils.online.updates.UpdateManager;
import t3.utils.online.updates.UpdateTrigger;
import t3.utils.progress.ProgressService;
import t3.utils.progress.runner.TaskRunner;
import t3.utils.settings.Settings;
import t3.utils.tab.TabContext;
import t3.utils.tab.TabHost;
import t3.utils.tab.TabModel;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.activation.ActivationResult;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;

/**
 * The application's main window and singleton; its {@link #main(String[])} starts the program
 * behind the licence check. It holds the menus, the toolbar, the tree of the open MongoDB
 * connections, the tabs and the list of background tasks; it is the MongoDB app context.
 */
public class ActivationPanel implements MongoAppContext {
	/**
	 * Set by the constructor, so the most recently constructed panel wins; null until one is
	 * constructed.
	 */
	private static ActivationPanel instance;

	private final Display display;
	/**
	 * Null until open runs; updateLicenseInfo checks for that before touching it.
	 */
	private Shell shell;
	/** Menus other parts of the program add their items to. */
	Menu fileMenu;
	Menu toolsMenu;
	Menu helpMenu;
	private ConnectionTree tree;
	private DataManagerController controller;
	private CollectionView collectionView;
	private MainToolbar toolbar;
	private CTabFolder tabs;
	private BannerPanel banner;
	private final SqlConnectionManager sqlConnections = SqlConnectionManager.getInstance();
	private ProgressService progressService;
	private CopyCollectionsController copyController;
	/**
	 * Every Refresh item, one per menu filled by fillCollectionMenu; setRefreshEnabled switches
	 * them together with the toolbar's Refresh item.
	 */
	private final List<MenuItem> refreshItems = new ArrayList<>();
	/**
	 * Every Paste Collections item, from both the menu bar and the tree's context menu, so
	 * enabling updates all copies at once.
	 */
	private final List<MenuItem> pasteItems = new ArrayList<>();
	/**
	 * Items that act on the selected collection tab; updateCollectionItems enables them only while
	 * that tab holds a CollectionTab.
	 */
	private final List<MenuItem> collectionTabItems = new ArrayList<>();
	/**
	 * Maps each tab's ViewId, held as the CTabItem's data, to the object behind the tab; addTab
	 * puts entries in and a dispose listener on the tab takes them out.
	 */
	private final Map<ViewId, Object> views = new HashMap<>();
	/**
	 * Collections chosen by Copy Collections; empty at start and replaced, not added to, on each
	 * copy.
	 */
	private List<CollectionRef> copiedCollections = List.of();

	/**
	 * Only stores the display; no widget exists until open is called.
	 */
	public ActivationPanel(Display display) {
		this.display = display;
		// Registers this object as the singleton returned by getInstance, current and instance.
		instance = this;
	}

	public static ActivationPanel getInstance() {
		return instance;
	}

	public static ActivationPanel current() {
		return getInstance();
	}

	public static ActivationPanel instance() {
		return getInstance();
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * Whether the current EULA is accepted and an active licence is present.
	 */
	public static boolean isLicensed() {
		EulaVersion eula = EulaManager.getInstance().getCurrentVersion();
		// All three must hold; an unrecognized EULA version fails the check before the settings or
		// the activation state are consulted.
		return eula.isRecognized() && Settings.getInstance().isEulaAccepted(eula) && AppInfo.isActivated();
	}

	/**
	 * Checks the licence; when there is none, opens the activation wizard (which skips the EULA
	 * once it is accepted) and checks again.
	 *
	 * @return whether the program may go on
	 */
	public boolean checkLicense() {
		if (isLicensed()) {
			return true;
		}
		// Runs before the main shell exists; afterwards the licence is checked afresh instead of
		// relying on what the wizard returns.
		new ActivationWizard().open(null);
		return isLicensed();
	}

	/**
	 * Builds and opens the main shell.
	 */
	public Shell open() {
		shell = new Shell(display);
		shell.setText(AppInfo.getFullName());
		shell.setSize(1000, 700);
		shell.setLayout(GridLayoutBuilder.tight().build());
		// Created before anything else in the shell, so the banner is first in the shell's layout
		// order.
		banner = new BannerPanel(shell, SWT.NONE);
		Menu menuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menuBar);
		// The File, Tools and Help menus are kept in fields; the Edit, Collection and Index menus
		// stay local and are reached only through their listeners.
		fileMenu = addMenu(menuBar, "&File");
		Menu editMenu = addMenu(menuBar, "&Edit");
		Menu collectionMenu = addMenu(menuBar, "&Collection");
		Menu indexMenu = addMenu(menuBar, "&Index");
		toolsMenu = addMenu(menuBar, "&Tools");
		helpMenu = addMenu(menuBar, "&Help");

		SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		sash.setLayoutData(GridDataBuilder.createFilled().build());
		// Each change of the tree's selection re-evaluates the Paste and collection-tab items.
		tree = new ConnectionTree(sash, false, SWT.MULTI, selection -> updateCollectionItems(), null);
		DropTargetAdapter.dragFrom(tree.getViewer());
		tabs = new CTabFolder(sash, SWT.BORDER | SWT.CLOSE);
		// Vetoes closing only when the tab's view is a ClosableTab whose canClose(false) returns
		// false; a tab with any other view always closes.
		tabs.addCTabFolder2Listener(CTabFolder2Listener.closeAdapter(
				e -> e.doit = !(views.get(e.item.getData()) instanceof ClosableTab closable) || closable.canClose(false)));
		// Splits the width 25 to 75, a quarter for the tree and three quarters for the tabs.
		sash.setWeights(25, 75);
		progressService = new ProgressService(shell);
		// The progress area spans the width but does not grow in height, with a height hint of 90.
		progressService.getControl().setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).withHint(SWT.DEFAULT, 90).build());

		// The controller, collection view and toolbar need the tree and shell, and the copy
		// controller needs the progress service, so they are built after those.
		controller = new DataManagerController(this, tree);
		collectionView = new CollectionView(this, tree);
		toolbar = new MainToolbar(this, shell, controller, collectionView);
		// The toolbar is created after the sash, so it is moved above it in the layout order to
		// appear between the banner and the sash.
		toolbar.toolBar.moveAbove(sash);
		copyController = new CopyCollectionsController(progressService, controller, this, shell, new TaskRunner());
		// Registered here and removed again in the shell's dispose listener below.
		ConnectionManager.getInstance().addRefreshListener(controller);

		// SWT.MOD1 is Ctrl on most platforms and Command on macOS, giving the Ctrl+N shown in the
		// label.
		addItem(fileMenu, "&Connect...\tCtrl+N", SWT.MOD1 | 'N', new RunActionListener(this::openConnectionManager));
		MenuItem connectionsHeader = new MenuItem(fileMenu, SWT.CASCADE);
		connectionsHeader.setText("Co&nnections");
		Menu connectionsMenu = new Menu(connectionsHeader);
		connectionsHeader.setMenu(connectionsMenu);
		// Filled once now and refilled each time the submenu is shown, so connections stored after
		// start appear.
		fillConnectionsMenu(connectionsMenu);
		connectionsMenu.addListener(SWT.Show, e -> fillConnectionsMenu(connectionsMenu));
		addItem(fileMenu, "New &Task", 0, new RunActionListener(() -> openTask(null)));
		new MenuItem(fileMenu, SWT.SEPARATOR);
		new MenuEntry("E&xit", true, 0, shell::close).addTo(fileMenu);

		// The Copy placeholder copies the text of a focused text field; EditMenuAdapter gets it
		// together with the document items.
		CustomMenuItem placeholder = new CustomMenuItem(editMenu, SWT.PUSH);
		placeholder.setText("&Copy");
		placeholder.addListener(SWT.Selection, e -> copyFocusedText());
		new MenuItem(editMenu, SWT.SEPARATOR);
		EditMenuItems editItems = new EditMenuItems(addItem(editMenu, "Copy Value as Text"), addItem(editMenu, "Copy Value"),
				addItem(editMenu, "Copy Field"), addItem(editMenu, "Copy Path"), addItem(editMenu, "Copy Document"),
				addItem(editMenu, "Paste Documents"));
		editMenu.addMenuListener(new EditMenuAdapter(new EditMenuContext(this), editMenu, placeholder, editItems));
		// Each document action looks up the selected tab's documents at click time through
		// currentDocuments.
		editItems.copyValueAsTextItem().addSelectionListener(new RunActionListener(() -> currentDocuments().copyValueAsText()));
		editItems.copyValueItem().addSelectionListener(new RunActionListener(() -> currentDocuments().copyValue()));
		editItems.copyFieldItem().addSelectionListener(new RunActionListener(() -> currentDocuments().copyField()));
		editItems.copyPathItem().addSelectionListener(new RunActionListener(() -> currentDocuments().copyPath()));
		editItems.copyDocumentItem().addSelectionListener(new RunActionListener(() -> currentDocuments().copyDocument()));
		editItems.pasteDocumentsItem().addSelectionListener(new RunActionListener(() -> currentDocuments().pasteDocuments()));

		// The Collection menu starts with the same items as the tree's context menu, then adds
		// items that act on the selected collection tab.
		fillCollectionMenu(collectionMenu);
		new MenuItem(collectionMenu, SWT.SEPARATOR);
		// Kept in collectionTabItems so they are enabled only while a collection tab is selected.
		collectionTabItems.add(addItem(collectionMenu, "E&xplain Query", 0, new RunActionListener(this::explainQuery)));
		collectionTabItems.add(addItem(collectionMenu, "Export &Query...", 0,
				new RunActionListener(() -> exportDocuments(ExportOptionFactory.forFindQuery()))));
		collectionTabItems.add(addItem(collectionMenu, "Export Query Results and Se&lection...", 0,
				new RunActionListener(() -> exportDocuments(ExportOptionFactory.forCurrentCursorAndSelection()))));
		collectionTabItems.add(addItem(collectionMenu, "&Map-Reduce...", 0, new RunActionListener(() -> CollectionTabs.openMapReduce(tabContext()))));
		collectionTabItems.add(addItem(collectionMenu, "&Scope", 0, new RunActionListener(() -> CollectionTabs.openScope(tabContext()))));
		// Recomputed on show because the selected tab can change without any tree selection event.
		collectionMenu.addListener(SWT.Show, e -> updateCollectionItems());

		// Each index action reads the selected collection tab and its selected indexes when
		// clicked; IndexMenuAdapter receives the six items in this order.
		indexMenu.addMenuListener(new IndexMenuAdapter(collectionView, indexItem(indexMenu, "&Create Index...", () -> editIndex(false)),
				indexItem(indexMenu, "&Modify Index...", () -> editIndex(true)),
				indexItem(indexMenu, "Cop&y Index", () -> IndexActions.copy(currentCollectionTab().getCollection(), currentCollectionTab().indexes.getSelected())),
				indexItem(indexMenu, "Drop Index", this::dropIndexes), indexItem(indexMenu, "Hide Index", () -> setIndexHidden(true)),
				indexItem(indexMenu, "Unhide Index", () -> setIndexHidden(false))));

		addItem(toolsMenu, "&Export...", 0, new RunActionListener(() -> ExportPanel.open(tabs)));
		addItem(toolsMenu, "SQL &Migration", 0, new MigrationToSqlListener(toolbar));
		addItem(toolsMenu, "SQL &Connection Manager...", 0, new RunActionListener(() -> getSqlConnections().openManager()));
		new MenuItem(toolsMenu, SWT.SEPARATOR);
		addItem(toolsMenu, "MongoDB &Tools...", 0, new RunActionListener(() -> new MongoToolsDialog(shell).open()));
		addItem(helpMenu, "&Help\tF1", SWT.F1, new AppWindowActionListener(controller));
		addItem(helpMenu, "Check for &Updates...", 0, new RunActionListener(() -> new UpdateManager(shell, banner).checkForUpdates(UpdateTrigger.MANUAL)));
		addItem(helpMenu, "&About " + AppInfo.getFullName(), 0, new RunActionListener(() -> new AboutDialog(shell, AppInfo.getVersionInfo().getVersionString()).open()));

		// The context menu gets its own copies of the collection items, which also join
		// refreshItems and pasteItems.
		Menu treeMenu = new Menu(tree.getControl());
		fillCollectionMenu(treeMenu);
		treeMenu.addListener(SWT.Show, e -> updateCollectionItems());
		tree.getControl().setMenu(treeMenu);
		// Double-clicking a collection opens it in a tab; any other node toggles between expanded
		// and collapsed.
		tree.getViewer().addDoubleClickListener(e -> {
			Object element = ((IStructuredSelection) e.getSelection()).getFirstElement();
			if (element instanceof CollectionRef) {
				openCollection(element);
			} else {
				tree.getViewer().setExpandedState(element, !tree.getViewer().getExpandedState(element));
			}
		});

		// When the window is disposed, the controller stops receiving refreshes and each open
		// connection is closed.
		shell.addDisposeListener(e -> {
			ConnectionManager manager = ConnectionManager.getInstance();
			manager.removeRefreshListener(controller);
			manager.getOpenConnections().forEach(manager::close);
		});
		// Startup order: fill the tree, put the licence edition in the title, show the licence
		// banner, rebuild saved tabs, which may open connections into the tree, then show the
		// shell.
		tree.populate();
		updateLicenseInfo();
		BannerFactory.showLicenseBanner(banner, AppInfo.getLicenseState());
		// Each saved tab is rebuilt through restoredTabContext, which yields null when its
		// connection can't be had.
		CollectionTabs.restore(this::restoredTabContext);
		shell.open();
		return shell;
	}

	/**
	 * Adds a cascading header to the bar and returns the drop-down menu attached to it.
	 */
	private static Menu addMenu(Menu menuBar, String text) {
		MenuItem header = new MenuItem(menuBar, SWT.CASCADE);
		header.setText(text);
		Menu menu = new Menu(header);
		header.setMenu(menu);
		return menu;
	}

	/**
	 * A plain push item with no accelerator or listener; the Edit items get their listeners
	 * afterwards.
	 */
	private static MenuItem addItem(Menu menu, String text) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		return item;
	}

	/**
	 * An accelerator of 0 sets no keyboard shortcut.
	 */
	private static MenuItem addItem(Menu menu, String text, int accelerator, SelectionListener listener) {
		MenuItem item = addItem(menu, text);
		item.setAccelerator(accelerator);
		item.addSelectionListener(listener);
		return item;
	}

	/**
	 * Unlike addItem, creates a CustomMenuItem and wraps the action in a RunActionListener.
	 */
	private static CustomMenuItem indexItem(Menu menu, String text, ToolbarRunner action) {
		CustomMenuItem item = new CustomMenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(new RunActionListener(action));
		return item;
	}

	/**
	 * Open, Refresh, Copy and Paste of collections; the menu bar's Collection menu and the tree's
	 * context menu.
	 */
	private void fillCollectionMenu(Menu menu) {
		addItem(menu, "&Open Collection", 0, new OpenSelectedListener(collectionView));
		// fillCollectionMenu runs once per menu, so each call adds another Refresh item carrying
		// F5.
		refreshItems.add(addItem(menu, "&Refresh\tF5", SWT.F5, new RefreshListener(controller)));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Cop&y Collections", 0, new RunActionListener(this::copySelectedCollections));
		pasteItems.add(addItem(menu, "&Paste Collections", 0, new RunActionListener(this::pasteCollections)));
		// Each selected node is turned into an export source; nodes for which fromNode gives null
		// are dropped, so a selection with none opens the export with an empty array.
		addItem(menu, "&Export...", 0, new RunActionListener(() -> ExportPanel.open(tabs, ((List<Object>) tree.selectedItems()).stream()
				.map(ExportSources::fromNode).filter(Objects::nonNull).toArray(ExportSource[]::new))));
		new MenuItem(menu, SWT.SEPARATOR);
		// The first selected tree item, if any, seeds the task's first unit.
		addItem(menu, "New &Task", 0, new RunActionListener(() -> openTask(tree.selectedItem())));
	}

	/**
	 * The stored connections; Ctrl+1 to Ctrl+9 open the first nine.
	 */
	private void fillConnectionsMenu(Menu menu) {
		// Old items are disposed first, so showing the menu again does not pile up duplicates.
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		for (Object item : ConnectionManager.getInstance().getSource()) {
			ConnectionSource source = (ConnectionSource) item;
			String shortcut = source.getShortcut();
			// The accelerator is Ctrl plus the shortcut's last character, so a shortcut ending in
			// '3' gives SWT.MOD1 | '3'; an empty shortcut adds no label suffix and accelerator 0.
			addItem(menu, source.getName() + (shortcut.isEmpty() ? "" : "\t" + shortcut),
					shortcut.isEmpty() ? 0 : SWT.MOD1 | shortcut.charAt(shortcut.length() - 1), new ConnectionSelectListener(controller, source));
		}
	}

	/**
	 * Paste needs copied collections and a database or collection to paste onto.
	 */
	private void updateCollectionItems() {
		// With two collections copied and a connection node selected, Paste stays disabled, since
		// only a DbRef or CollectionRef target counts.
		Object target = tree.selectedItem();
		for (MenuItem item : pasteItems) {
			item.setEnabled(!copiedCollections.isEmpty() && (target instanceof DbRef || target instanceof CollectionRef));
		}
		// Explain, Export, Map-Reduce and Scope need the selected tab to hold a CollectionTab.
		for (MenuItem item : collectionTabItems) {
			item.setEnabled(currentCollectionTab() != null);
		}
	}

	void setRefreshEnabled(boolean enabled) {
		// May be called once the window is gone; the check keeps the toolbar and menu items from
		// being touched then.
		if (!shell.isDisposed()) {
			toolbar.refreshItem.setEnabled(enabled);
			refreshItems.forEach(item -> item.setEnabled(enabled));
		}
	}

	private void copyFocusedText() {
		// Only a focused Text or StyledText copies; with any other control focused, nothing
		// happens.
		Control focus = display.getFocusControl();
		if (focus instanceof Text text) {
			text.copy();
		} else if (focus instanceof StyledText text) {
			text.copy();
		}
	}

	/**
	 * Opens the connection manager; the connection it opens joins the tree.
	 */
	public void openConnectionManager() {
		MongoConnectionManagerDialog dialog = new MongoConnectionManagerDialog(shell);
		// Only an OK result adds a connection; cancelling leaves the tree as it is.
		if (dialog.open() == Window.OK) {
			addConnection((ConnectionHandle) dialog.getConnection());
		}
	}

	/**
	 * Opens a stored connection and shows it in the tree.
	 */
	public void openConnection(ConnectionInfo info) {
		// One-element arrays carry the handle and the failure out of the lambda, which can capture
		// only effectively final locals.
		ConnectionHandle[] opened = new ConnectionHandle[1];
		ConnectionException[] failure = new ConnectionException[1];
		// showWhile runs the open on the calling thread with a busy cursor, so the checks below
		// see its outcome.
		BusyIndicator.showWhile(display, () -> {
			try {
				opened[0] = ConnectionManager.getInstance().open((ConnectionSource) info);
			} catch (ConnectionException e) {
				failure[0] = e;
			}
		});
		// On failure the message and its cause are shown and the method returns before saving or
		// touching the tree.
		if (failure[0] != null) {
			MessageDialogs.showError(shell, "Connection Failed", ErrorFormatter.format(failure[0].getMessage(), failure[0].getCause()));
			return;
		}
		// Reached only after a successful open; the stored connections are saved, then the new
		// handle goes into the tree.
		ConnectionManager.getInstance().save();
		addConnection(opened[0]);
	}

	private void addConnection(ConnectionHandle connection) {
		// Refreshing first makes the new handle a tree node before it is expanded, selected and
		// revealed by the true argument.
		tree.refreshItems();
		tree.getViewer().setExpandedState(connection, true);
		tree.getViewer().setSelection(new StructuredSelection(connection), true);
	}

	/**
	 * Opens the collection in a tab, or brings its open tab forward.
	 */
	public void openCollection(Object item) {
		// Anything other than a CollectionRef, such as a database node, is ignored.
		if (!(item instanceof CollectionRef collection)) {
			return;
		}
		for (CTabItem tab : tabs.getItems()) {
			// A tab matches when its view is a CollectionTab on an equal collection; the first
			// match is selected and no second tab opens.
			if (views.get(tab.getData()) instanceof CollectionTab open && open.collection.equals(collection)) {
				tabs.setSelection(tab);
				return;
			}
		}
		CollectionTab view = new CollectionTab(tabs, collection);
		// The tab is titled database and collection joined by a dot, e.g. shop.orders.
		addTab(collection.getDatabaseName() + "." + collection.getName(), view.control, view);
	}

	/**
	 * Opens the page in a tab, or brings its open tab forward.
	 */
	public void openPage(AppPage page) {
		for (CTabItem tab : tabs.getItems()) {
			// Pages are matched by identity, not by equals.
			if (views.get(tab.getData()) == page) {
				tabs.setSelection(tab);
				return;
			}
		}
		// The content is a new MigrationToSqlPage, while the page object itself is stored as the
		// view so a later call finds it by identity.
		addTab(page.getDescription(), new MigrationToSqlPage(tabs), page);
	}

	private void addTab(String title, Control content, Object view) {
		// A fresh random id per tab keeps the keys of views distinct even for two tabs with the
		// same title.
		ViewId id = new ViewId(UUID.randomUUID());
		CTabItem tab = new CTabItem(tabs, SWT.CLOSE);
		tab.setText(title);
		tab.setControl(content);
		tab.setData(id);
		views.put(id, view);
		// Removing the entry on dispose keeps views from holding the objects of closed tabs.
		tab.addDisposeListener(e -> views.remove(id));
		// Selecting the new tab makes it the one activeViewId reports.
		tabs.setSelection(tab);
	}

	/**
	 * The id of the current tab; null without tabs.
	 */
	ViewId activeViewId() {
		CTabItem tab = tabs.getSelection();
		// Null when no tab is selected.
		return tab == null ? null : (ViewId) tab.getData();
	}

	/**
	 * The view of the tab when it is of the type; otherwise null.
	 */
	public Object getView(ViewId id, Class type) {
		Object view = views.get(id);
		// A null id, an unknown id and a view of another type all give null, since isInstance is
		// false for null.
		return type.isInstance(view) ? view : null;
	}

	/**
	 * The documents state of the tab; null when it shows no documents.
	 */
	public DocumentsViewState getDocumentsViewState(ViewId id) {
		CollectionTab tab = (CollectionTab) getView(id, CollectionTab.class);
		return tab == null ? null : tab.panel.getDocsView();
	}

	/**
	 * Opens a task's units list, with a first unit for the tree item when one is given.
	 */
	public void openTask(Object treeItem) {
		UnitsEditorView view = new UnitsEditorView(tabs, treeItem);
		// The editor view is both the tab's content and its stored view.
		addTab(AppPage.TASK.getDescription(), view, view);
	}

	/**
	 * The context the script editors run in: this window.
	 */
	public ActivationPanel getContext() {
		return this;
	}

	public Shell getOwner() {
		return shell;
	}

	/**
	 * The open connections, which this window looks up.
	 */
	public ActivationPanel getConnections() {
		return this;
	}

	/**
	 * The open connection with the id; when none is open and open is set, the stored one is opened
	 * (null when it can't be).
	 */
	public ConnectionHandle find(UUID id, boolean open) {
		// Open connections are searched first; only when none matches is the stored one
		// considered.
		for (ConnectionHandle connection : ConnectionManager.getInstance().getOpenConnections()) {
			if (connection.getId().equals(id)) {
				return connection;
			}
		}
		try {
			// With open false the result is null; a failed open is swallowed and also gives null.
			return open ? ConnectionManager.getInstance().open((ConnectionSource) ConnectionManager.getInstance().findItem(id)) : null;
		} catch (ConnectionException e) {
			return null;
		}
	}

	public void openEditor(Shell owner, ConnectionHandle connection, String catalog, Object query, String schema, Object options, Object text,
			Consumer<ActivationResult> onActivation, Consumer<Exception> onError, Composite container, Consumer<ScriptEditorWidget> onOpen,
			String key) {
		ScriptEditorWidget.open(connection, catalog, onActivation, onError, container, onOpen, key);
	}

	public void applyActivation(ActivationPanel context, ActivationResult result, ScriptUnitModel model, Runnable onChange) {
		result.applyTo(model, onChange);
	}

	public void bindEditor(ScriptEditorWidget editor, ScriptUnitModel model, Runnable onChange) {
		editor.bind(model, onChange);
	}

	private DocumentsViewState currentDocuments() {
		// Null when the selected tab is not a collection tab.
		return getDocumentsViewState(activeViewId());
	}

	private CollectionTab currentCollectionTab() {
		return (CollectionTab) getView(activeViewId(), CollectionTab.class);
	}

	/**
	 * Explains the current collection tab's query in a tab of its own; an empty filter explains
	 * {@link DocsQuery#DEFAULT_FILTER}, a broken one shows its parse error.
	 */
	private void explainQuery() {
		CollectionTab tab = currentCollectionTab();
		String filter = tab.panel.getQueryOptions().getFilter();
		Document parsed;
		try {
			// isBlank also treats a filter of only whitespace as empty.
			parsed = Document.parse(filter.isBlank() ? DocsQuery.DEFAULT_FILTER : filter);
		} catch (JsonParseException | BSONException e) {
			MessageDialogs.showError(shell, "Explain Query", "Invalid query: " + e.getMessage());
			return;
		}
		ExplainTab.open(tabs, tab.getCollection(), parsed);
	}

	/**
	 * Opens the Export tab on the current collection tab's query, its results and its selected
	 * documents, as the entry point offers them; an empty filter exports {@link DocsQuery#DEFAULT_FILTER},
	 * a query that does not parse shows its parse error.
	 */
	private void exportDocuments(ExportEntryPoint entryPoint) {
		CollectionTab tab = currentCollectionTab();
		UUID id = tab.collection.getConnection().getId();
		String database = tab.collection.getDatabaseName();
		String name = tab.collection.getName();
		DocsQuery query = tab.panel.getQueryOptions();
		Document filter, projection, sort;
		try {
			// Filter, projection and sort are all parsed before anything opens, so one bad part
			// cancels the whole export; a blank projection or sort becomes null.
			filter = Document.parse(query.getFilter().isBlank() ? DocsQuery.DEFAULT_FILTER : query.getFilter());
			projection = query.getProjection().isBlank() ? null : Document.parse(query.getProjection());
			sort = query.getSort().isBlank() ? null : Document.parse(query.getSort());
		} catch (JsonParseException | BSONException e) {
			MessageDialogs.showError(shell, "Export Query", "Invalid query: " + e.getMessage());
			return;
		}
		// Selected nodes are converted to Documents now, so the export uses the selection as it
		// stood when the item was clicked.
		List<Document> selected = tab.panel.getDocsView().getSelection().getDocuments().stream()
				.map(root -> (Document) NodeBuilder.toValue(root)).toList();
		entryPoint.collectionSource = new CollectionExportSource(id, database, name);
		// Chooses the source per scope: the whole collection, the query without skip and limit,
		// the query with the tab's skip and limit, or the selected documents.
		entryPoint.scope = scope -> switch (scope) {
			case ENTIRE_COLLECTION -> entryPoint.collectionSource;
			case CURRENT_QUERY -> new TextSource(id, database, name, filter, projection, sort, null, null, null, null);
			case CURRENT_QUERY_RESULT -> new TextSource(id, database, name, filter, projection, sort, query.getSkip(), query.getLimit(), null, null);
			case SELECTED_DOCUMENTS -> new SelectedDocumentsSource(id, database, name, selected);
		};
		ExportPanel.open(tabs, entryPoint);
	}

	private TabContext tabContext() {
		CollectionTab tab = currentCollectionTab();
		// Built from the selected collection tab's connection id and collection.
		return new TabContext(tabs, tab.collection.getConnection().getId(), tab.getCollection());
	}

	/**
	 * The collection of a tab saved at the last run, on its stored connection; null when that
	 * connection is gone or can't be opened.
	 */
	private TabContext restoredTabContext(TabModel model) {
		// The saved connection id is kept as a string; UUID.fromString throws on a malformed one.
		UUID id = UUID.fromString((String) model.get(TabHost.CONNECTION_ID));
		ConnectionSource source = (ConnectionSource) ConnectionManager.getInstance().findItem(id);
		// A connection deleted since the last run gives null, and that tab is not rebuilt.
		if (source == null) {
			return null;
		}
		try {
			ConnectionHandle connection = ConnectionManager.getInstance().open(source);
			// The reopened connection appears in the tree, expanded and selected, as after a
			// manual open.
			addConnection(connection);
			return new TabContext(tabs, id,
					connection.getDatabase((String) model.get(TabHost.DATABASE)).getCollection((String) model.get(TabHost.COLLECTION)));
		} catch (ConnectionException e) {
			// A failed open is only logged as a warning and skips the tab rather than stopping
			// startup.
			Logger.warn(e, "Could not reopen the connection of a saved tab");
			return null;
		}
	}

	/**
	 * Creates an index on the current collection, or modifies the selected one.
	 */
	private void editIndex(boolean modify) {
		CollectionTab tab = currentCollectionTab();
		// Modify edits the first selected index by name; create passes a null name.
		String name = modify ? tab.indexes.getSelected().get(0).getString("name") : null;
		new IndexDialog(shell, tab.collection.getConnection().getDatabase(tab.collection.getDatabaseName()), tab.collection.getName(), name).open();
		// The index list is refreshed after the dialog closes, whatever its result.
		tab.indexes.refresh();
	}

	private void dropIndexes() {
		CollectionTab tab = currentCollectionTab();
		// Every selected index is dropped in one call, by name.
		List<String> names = tab.indexes.getSelected().stream().map(index -> index.getString("name")).toList();
		IndexActions.drop(shell, tab.getCollection(), names);
		tab.indexes.refresh();
	}

	/**
	 * Hides or unhides the selected index; a server error is shown and leaves the list as it is.
	 */
	private void setIndexHidden(boolean hidden) {
		CollectionTab tab = currentCollectionTab();
		try {
			// Indexes are changed one at a time; those handled before a failing one keep their new
			// state.
			for (Document index : tab.indexes.getSelected()) {
				IndexActions.setHidden(tab.collection.getConnection().getDatabase(tab.collection.getDatabaseName()), tab.collection.getName(),
						index.getString("name"), hidden);
			}
		} catch (MongoException e) {
			// The title says which of the two changes failed.
			MessageDialogs.showError(shell, hidden ? "Index Not Hidden" : "Index Not Unhidden", e.getMessage());
			return;
		}
		tab.indexes.refresh();
	}

	DataManagerController currentController() {
		return controller;
	}

	private void copySelectedCollections() {
		// Only CollectionRef nodes are kept; with no collection selected the list becomes empty,
		// which disables Paste.
		copiedCollections = ((List<Object>) tree.selectedItems()).stream()
				.filter(CollectionRef.class::isInstance).map(CollectionRef.class::cast).toList();
		updateCollectionItems();
	}

	/**
	 * Copies the copied collections onto the selected database or collection.
	 */
	private void pasteCollections() {
		Object target = tree.selectedItem();
		if (target instanceof DbRef db) {
			// On a database, the target is a CollectionRef in that database with an empty name.
			copyController.copyCollections(copiedCollections, new CollectionRef(db, ""));
		} else if (target instanceof CollectionRef collection) {
			copyController.copyCollections(copiedCollections, collection);
		}
	}

	/**
	 * Opens the help page, shipped with the program, with the system's browser.
	 */
	public void showHelp() {
		// The bundled page is copied into the settings folder, replacing any earlier copy, so the
		// browser gets a file URI.
		Path page = InstallPaths.getSettingsDir().resolve("help.html");
		// getResourceAsStream resolves help.html relative to this class's package.
		try (InputStream in = ActivationPanel.class.getResourceAsStream("help.html")) {
			Files.createDirectories(page.getParent());
			Files.copy(in, page, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			MessageDialogs.showError(shell, "Help", ErrorFormatter.format("The help page could not be written to " + page + ".", e));
			return;
		}
		// Program.launch returns false when no program opens the URI.
		if (!Program.launch(page.toUri().toString())) {
			MessageDialogs.showError(shell, "Help", "No program could open the help page " + page.toUri() + ".");
		}
	}

	public SqlConnectionManager getSqlConnections() {
		return sqlConnections;
	}

	public ConnectionManager getConnectionManager() {
		return ConnectionManager.getInstance();
	}

	/**
	 * The open connections, which this window looks up by collection.
	 */
	public ActivationPanel activations() {
		return this;
	}

	public ConnectionHandle forCollection(UUID id, boolean open) {
		// Delegates the lookup by id, and the open flag, to the connection manager.
		return ConnectionManager.getInstance().getConnection(id, open);
	}

	public BannerPanel getBanner() {
		return banner;
	}

	public ConnectionTree getConnectionTree() {
		return tree;
	}

	public ProgressService getProgressService() {
		return progressService;
	}

	/**
	 * Shows the current licence in the window title.
	 */
	public void updateLicenseInfo() {
		if (shell != null && !shell.isDisposed()) {
			// The title is the full name, a dash and the edition's display string.
			shell.setText(AppInfo.getFullName() + " - " + AppInfo.getLicenseState().getEdition().displayString());
		}
	}

	public void updateLicenseState() {
		updateLicenseInfo();
	}

	/**
	 * Shows the licence again after it was refreshed.
	 */
	public void reload() {
		updateLicenseInfo();
	}

	public static void main(String[] args) {
		Display display = new Display();
		ActivationPanel panel = new ActivationPanel(display);
		// When the licence check fails, no window is built and the display is disposed at once.
		if (panel.checkLicense()) {
			Shell main = panel.open();
			// The crash check and the update check run after the shell opens and before the event
			// loop.
			CrashCheck.offer(main);
			UpdateManager.checkAtStart(main, panel.getBanner());
			runLoop(display, main);
		}
		// Reached when the loop ends normally or when the licence check fails.
		display.dispose();
	}

	/**
	 * Runs the event loop until the main shell closes. An exception that escapes it is written to a
	 * new file in the crash-logs folder, for the crash report at the next start, and passed on.
	 */
	static void runLoop(Display display, Shell main) {
		try {
			while (!main.isDisposed()) {
				// readAndDispatch returns false when no event is waiting, and sleep then blocks
				// until one arrives.
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (RuntimeException | Error e) {
			// Named by the current time in milliseconds so each crash gets its own file.
			Path log = CrashLogs.getFolder().resolve("crash-" + System.currentTimeMillis() + ".log");
			try {
				Files.createDirectories(log.getParent());
				// The log holds a header line, the local time, the version string and the full
				// stack trace.
				Files.writeString(log, "Crash occurred\n" + LocalDateTime.now() + "\n" + AppInfo.getVersionInfo().getVersionString() + "\n"
						+ ExceptionUtils.getStackTrace(e));
			} catch (IOException io) {
				// A failure to write the log is only logged, so the original exception is still
				// rethrown.
				Logger.error(io, "Could not write the crash log {}", log);
			}
			// Rethrown after logging, so it propagates out of main as well.
			throw e;
		}
	}
}
