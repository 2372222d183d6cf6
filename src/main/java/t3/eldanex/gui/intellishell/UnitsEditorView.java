/*
 * Shows a task's units in a numbered list beside a tab folder of unit editors, with a toolbar to
 * add units, run them, and save or open the task. The units list is the single source of order,
 * and its positions are the numbers shown, run, saved and restored. Editors are tracked per unit
 * in an identity map, so reopening a unit brings its existing tab forward. Every change passes
 * through refresh, which marks the task unsaved. Saving and opening clear that mark, and canClose
 * asks about it.
 */
package t3.eldanex.gui.intellishell;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.datamasking.MaskingChecks;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingModel;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingConfigPanel;
import t3.eldanex.gui.intellishell.units.model.ScriptUnitModel;
import t3.eldanex.gui.query.CollectionReference;
import t3.eldanex.gui.reschema.wizard.AddReschemaWizard;
import t3.eldanex.gui.reschema.wizard.CollectionChoiceWizard;
import t3.eldanex.gui.reschema.wizard.EditReschemaWizard;
import t3.eldanex.gui.reschema.wizard.ReschemaModel;
import t3.tasks.TaskItem;
import t3.tasks.model.AppPage;
import t3.utils.Async;
import t3.utils.ErrorFormatter;
import t3.utils.FileNameUtils;
import t3.utils.export.ExportConfig;
import t3.utils.export.ExportFiles;
import t3.utils.export.ExportSettings;
import t3.utils.export.MessageArea;
import t3.utils.export.formatui.CsvOptionsPanel;
import t3.utils.export.formatui.ExcelOptionsPanel;
import t3.utils.export.formatui.UnitOptionsPanel;
import t3.utils.export.model.CsvExportUnit;
import t3.utils.export.model.ExcelExportUnit;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.source.DatabaseExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ScriptSource;
import t3.utils.export.target.FileTarget;
import t3.utils.export.ui.format.ExportPaths;
import t3.utils.export.wizard.ConfigurableExportWizard;
import t3.utils.export.wizard.LoadTaskDialog;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.gui.ClosableTab;
import t3.utils.gui.dialogs.UnsavedAction;
import t3.utils.gui.dialogs.UnsavedChangesPrompt;
import t3.utils.layout.WidgetKind;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;

/**
 * The units list of a task, as the main window opens it in a tab: data masking, reschema,
 * IntelliShell script and export units are added, edited (double-click; each in its own tab, a
 * reschema unit in its wizard), removed, run in order, and saved and opened as a task. A
 * collection or database selected in the connection tree is where new units start.
 */
public class UnitsEditorView extends Composite implements ClosableTab {
    /**
     * Package-visible because the content provider and the mouse and menu listeners get this view
     * and work on the viewer.
     */
    TreeViewer unitsViewer;
    private final Object treeItem;
    /**
     * The order of this list is the run order and the numbering shown, saved and restored.
     */
    private final List<Object> units = new ArrayList<>();
    /**
     * Keyed by identity, so each unit object has its own tab even if two units are equal by
     * equals.
     */
    private final Map<Object, CTabItem> tabs = new IdentityHashMap<>();
    private final CTabFolder unitTabs;
    private final MessageArea messageArea;
    /**
     * Offered as the default in the Save task dialog and used in the unsaved-changes prompt.
     */
    private String taskName = "Task";
    /** Whether the units changed since the task was last saved or opened. */
    private boolean unsaved = false;

    /**
     * @param treeItem the node selected in the connection tree; null for none
     */
    public UnitsEditorView(Composite parent, Object treeItem) {
        super(parent, SWT.NONE);
        this.treeItem = treeItem;
        setLayout(GridLayoutBuilder.tight().withMargins(5, 5).withSpacing(5, 5).build());
        ToolBar toolBar = (ToolBar) WidgetKind.TOOLBAR.create(this);
        tool(toolBar, "Add data masking", this::addMasking);
        tool(toolBar, "Add reschema", this::addReschema);
        tool(toolBar, "Add IntelliShell script", this::addScript);
        tool(toolBar, "Add export", this::addExport);
        new ToolItem(toolBar, SWT.SEPARATOR);
        tool(toolBar, "Run", this::runUnits);
        tool(toolBar, "Save task...", this::saveTask);
        tool(toolBar, "Open task...", this::openTask);
        SashForm sash = new SashForm(this, SWT.HORIZONTAL);
        sash.setLayoutData(GridDataBuilder.createFilled().build());
        unitsViewer = new TreeViewer(sash, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
        unitsViewer.getTree().setHeaderVisible(true);
        unitsViewer.setContentProvider(new ListTreeContentProvider(this));
        TreeViewerColumn unitColumn = new TreeViewerColumn(unitsViewer, SWT.NONE);
        unitColumn.getColumn().setText("Units");
        unitColumn.getColumn().setWidth(330);
        unitColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                // Numbers are 1-based list positions; the third unit shows as "3. " followed by
                // its label.
                return (units.indexOf(element) + 1) + ". " + TaskUnits.label(element);
            }
        });
        TreeViewerColumn filler = new TreeViewerColumn(unitsViewer, SWT.NONE);
        filler.getColumn().setWidth(20);
        filler.setLabelProvider(new EmptyCellLabelProvider(this));
        // The viewer's input is the live units list, so refresh only has to tell the viewer to
        // read it again.
        unitsViewer.setInput(units);
        unitsViewer.getTree().addMouseListener(new DoubleClickListener(this));
        Menu menu = new Menu(unitsViewer.getTree());
        menu.addMenuListener(new ContextMenuListener(this, menu));
        unitsViewer.getTree().setMenu(menu);
        unitTabs = new CTabFolder(sash, SWT.BORDER | SWT.CLOSE);
        // When a unit tab is closed, the first child of its page is asked: if it is a ClosableTab
        // and canClose(false) is false, the tab stays open.
        unitTabs.addCTabFolder2Listener(new CTabFolder2Adapter() {
            @Override
            public void close(CTabFolderEvent event) {
                Control content = ((CTabItem) event.item).getControl();
                Control unitTab = content instanceof Composite page && page.getChildren().length > 0 ? page.getChildren()[0] : null;
                event.doit = !(unitTab instanceof ClosableTab closable) || closable.canClose(false);
            }
        });
        // The units list takes 35 parts of the width and the editor tabs 65.
        sash.setWeights(35, 65);
        messageArea = new MessageArea(this, SWT.NONE);
    }

    private static void tool(ToolBar toolBar, String text, Runnable action) {
        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> action.run());
    }

    public List<Object> getUnits() {
        return units;
    }

    private void addUnit(Object unit) {
        units.add(unit);
        // Every addition goes through refresh, so adding a unit marks the task unsaved.
        refresh();
    }

    private void refresh() {
        // Set on every refresh, including the one openTask makes, which is why openTask clears it
        // again afterwards.
        unsaved = true;
        // Editors call refresh as their change callback and may do so after the view is gone, so
        // the disposed tree is skipped.
        if (!unitsViewer.getTree().isDisposed()) {
            unitsViewer.refresh();
            // Tab titles are rebuilt from the labels, so a renamed script or changed target shows
            // in its tab too.
            tabs.forEach((unit, tab) -> tab.setText(TaskUnits.label(unit)));
        }
    }

    /**
     * The collection selected in the tree, or else one picked in the collection wizard; null when
     * none is.
     */
    private CollectionReference chooseCollection() {
        // A collection selected in the tree is used directly, without opening the wizard.
        if (treeItem instanceof CollectionRef collection) {
            return new CollectionReference(collection.getConnection().getId(), collection.getDatabaseName(), collection.getName());
        }
        CollectionChoiceWizard wizard = new CollectionChoiceWizard("Choose the source collection", null);
        return wizard.open(getShell()) == Window.OK ? wizard.getSelection() : null;
    }

    private void addMasking() {
        if (!MaskingChecks.check(getShell())) {
            return;
        }
        CollectionReference source = chooseCollection();
        if (source != null) {
            DataMaskingModel model = new DataMaskingModel(source,
                    new CollectionReference(source.getConnectionId(), source.getDatabaseName(), source.getCollectionName() + "_masked"));
            model.reloadMapping();
            addUnit(model);
            edit(model);
        }
    }

    private void addReschema() {
        AddReschemaWizard wizard = new AddReschemaWizard();
        if (wizard.open(getShell()) == Window.OK) {
            ReschemaModel unit = new ReschemaModel();
            unit.setCollectionReference(wizard.getSelection());
            unit.setSettings(wizard.getSettings());
            // The target collection is the source's name with "_reschema" appended. The unit is
            // only added; it is not opened for editing.
            unit.setTargetCollection(wizard.getSelection().getCollectionName() + "_reschema");
            addUnit(unit);
        }
    }

    private void addScript() {
        ScriptUnitModel unit = new ScriptUnitModel();
        // The tree node decides the source. A connection gives a ScriptSource; a database or a
        // collection gives that database; no node leaves the unit without a source.
        if (treeItem instanceof ConnectionHandle connection) {
            unit.setExportSource(new ScriptSource(connection.getId()));
        } else if (treeItem instanceof DbRef db) {
            unit.setExportSource(new DatabaseExportSource(db.getConnection().getId(), db.getName()));
        } else if (treeItem instanceof CollectionRef collection) {
            unit.setExportSource(new DatabaseExportSource(collection.getConnection().getId(), collection.getDatabaseName()));
        }
        addUnit(unit);
        edit(unit);
    }

    /**
     * Adds a unit for each source the export wizard gives, its file named from the export settings.
     */
    private void addExport() {
        ConfigurableExportWizard wizard = new ConfigurableExportWizard();
        if (wizard.open(getShell()) == Window.OK) {
            ExportConfig config = ExportConfig.load();
            for (Object source : wizard.getSources()) {
                ExportUnit unit = ExportUnit.create(wizard.getFormat(), (ExportSource) source);
                // Collection exports get no file target, so their label shows "?" for the target.
                if (wizard.getFormat() != ExportFormat.COLLECTION) {
                    unit.setTarget(new FileTarget(ExportFiles.normalize(Paths.get(ExportPaths.buildPath(config.getDefaultPath(), unit,
                            config.invalidCharReplacement, config.getDefaultFileName())))));
                }
                // Each source becomes its own unit, added at the end in the order the wizard
                // returns them.
                addUnit(unit);
            }
        }
    }

    public void editSelectedUnits() {
        for (Object unit : unitsViewer.getStructuredSelection().toList()) {
            edit(unit);
        }
    }

    /**
     * Opens the unit in its tab (brought forward when open already); a reschema unit opens its
     * edit wizard.
     */
    public void edit(Object unit) {
        // Checked on every edit, so a masking unit opened from a saved task still needs its
        // license.
        if (!TaskUnits.isAllowed(unit, getShell())) {
            return;
        }
        if (unit instanceof ReschemaModel reschema) {
            if (new EditReschemaWizard(reschema).open(getShell()) == Window.OK) {
                // A cancelled wizard leaves the list and the unsaved mark as they were.
                refresh();
            }
            return;
        }
        CTabItem tab = tabs.get(unit);
        // A tab the user has closed is disposed but still in the map, so it is replaced by a new
        // one.
        if (tab == null || tab.isDisposed()) {
            ScriptEditorComposite page = new ScriptEditorComposite(this, unitTabs, SWT.NONE);
            page.setLayout(new FillLayout());
            Runnable changed = this::refresh;
            if (unit instanceof DataMaskingModel masking) {
                new MaskingConfigPanel(page, masking, () -> masking.getSourceCollection().getConnection());
            } else if (unit instanceof ScriptUnitModel script) {
                new IntelliShellScriptTab(page, script, changed, ExportConfig::load);
            } else {
                createExportOptions(page, (ExportUnit) unit, changed);
            }
            tab = new CTabItem(unitTabs, SWT.CLOSE);
            tab.setControl(page);
            tab.setText(TaskUnits.label(unit));
            // Disposing a CTabItem does not dispose its control, so the page is disposed here
            // along with the tab.
            tab.addDisposeListener(e -> page.dispose());
            tabs.put(unit, tab);
        }
        unitTabs.setSelection(tab);
    }

    /**
     * The options panel of the export unit's format.
     */
    private static void createExportOptions(Composite parent, ExportUnit unit, Runnable changed) {
        // The settings are loaded once per panel, and the supplier passed on returns that same
        // instance.
        ExportSettings settings = new ExportSettings(ExportConfig.load());
        // The options panels get an activation callback that does nothing here.
        Consumer activation = panel -> {
        };
        if (unit instanceof ExcelExportUnit excel) {
            new ExcelOptionsPanel(parent, excel, changed, null, null, () -> settings, null, activation);
        } else if (unit instanceof CsvExportUnit csv) {
            new CsvOptionsPanel(parent, csv, changed, () -> settings, activation);
        } else {
            new UnitOptionsPanel(parent, unit, changed, () -> settings, activation);
        }
    }

    public void removeSelectedUnits() {
        for (Object unit : unitsViewer.getStructuredSelection().toList()) {
            // Each removed unit's tab is closed before the unit leaves the list, so no tab is left
            // for a unit that no longer exists.
            CTabItem tab = tabs.remove(unit);
            if (tab != null && !tab.isDisposed()) {
                tab.dispose();
            }
            units.remove(unit);
        }
        // One refresh after all removals renumbers the list and marks the task unsaved.
        refresh();
    }

    /**
     * Runs the units one after another in the background, and says what each did; a unit that
     * fails ends the run.
     */
    public void runUnits() {
        // Every unit is checked before anything starts, so one refused unit cancels the whole run.
        for (Object unit : units) {
            if (!TaskUnits.isAllowed(unit, getShell())) {
                return;
            }
        }
        // The copy is what runs, so units added or removed during the run do not change it.
        List<Object> running = new ArrayList<>(units);
        messageArea.setMessage("Running " + running.size() + " units...");
        Async.addCallback(Async.run(() -> {
            List<String> done = new ArrayList<>();
            for (Object unit : running) {
                // The first unit that throws ends the loop, and only the error is shown; the
                // results of units that finished before it are not.
                done.add((running.indexOf(unit) + 1) + ". " + TaskUnits.run(unit));
            }
            return done;
        }, "Task"), done -> getDisplay().asyncExec(() -> showMessage("Done: " + String.join("; ", done) + ".")),
                error -> getDisplay().asyncExec(() -> showMessage(ErrorFormatter.format("The task failed.", error))));
    }

    private void showMessage(String message) {
        // The view may have been closed while the task ran in the background.
        if (!isDisposed()) {
            messageArea.setMessage(message);
        }
    }

    private void saveTask() {
        InputDialog dialog = new InputDialog(getShell(), "Save task", "Name of the task:", taskName,
                name -> name.isBlank() || FileNameUtils.containsInvalidChars(name) ? "Enter a valid file name." : null);
        if (dialog.open() == Window.OK) {
            saveTask(dialog.getValue());
        }
    }

    /**
     * Saves the units, and which of them are open in tabs, as a task under the name.
     */
    public TaskItem saveTask(String name) {
        List states = new ArrayList();
        for (Object unit : units) {
            CTabItem tab = tabs.get(unit);
            boolean open = tab != null && !tab.isDisposed();
            // Each unit's map is saved with its 1-based number, whether its tab is open, and
            // whether that tab is the selected one.
            states.add(new UnitTabState(TaskUnits.toMap(unit), units.indexOf(unit) + 1, open, open && unitTabs.getSelection() == tab).toMap());
        }
        try {
            TaskItem task = TaskItem.save(name, AppPage.TASK, states);
            taskName = name;
            // The name and the saved state change only after the save succeeded.
            unsaved = false;
            messageArea.setMessage("Saved the task " + name + ".");
            return task;
        } catch (IOException e) {
            messageArea.setMessage(ErrorFormatter.format("The task " + name + " could not be saved.", e));
            // A failed save shows its error and returns null, leaving the unsaved mark in place.
            return null;
        }
    }

    private void openTask() {
        LoadTaskDialog dialog = new LoadTaskDialog(getShell(), AppPage.TASK);
        if (dialog.open() == Window.OK) {
            openTask(dialog.getSelectedTask());
        }
    }

    /**
     * Shows the units of a saved task in place of the current ones, their tabs open as they were.
     */
    public void openTask(TaskItem task) {
        try {
            // All tab states are read before anything is cleared, so a state that cannot be read
            // leaves the current units in place.
            List<UnitTabState> states = new ArrayList<>();
            for (Object map : task.getUnits()) {
                states.add(UnitTabState.fromMap((Map) map));
            }
            // Disposing each tab also disposes its page, through the dispose listener added in
            // edit.
            tabs.values().forEach(CTabItem::dispose);
            tabs.clear();
            units.clear();
            // Sorting by the saved numbers puts the units back in order, so units.get(unitNumber -
            // 1) finds each state's unit; this needs the numbers to run 1 to n.
            states.sort((a, b) -> Integer.compare(a.unitNumber, b.unitNumber));
            states.forEach(state -> units.add(TaskUnits.fromMap(state.unitMap)));
            refresh();
            for (UnitTabState state : states) {
                if (state.unitOpen) {
                    // edit checks isAllowed again, so a masking unit without its license is loaded
                    // but not opened.
                    edit(units.get(state.unitNumber - 1));
                }
            }
            // Restores the tab that was selected when the task was saved, after all tabs are open.
            states.stream().filter(state -> state.tabSelected).forEach(state -> unitTabs.setSelection(tabs.get(units.get(state.unitNumber - 1))));
            taskName = task.getName();
            // Cleared after refresh, which marked the task unsaved while loading it.
            unsaved = false;
            messageArea.setMessage("Opened the task " + task.getName() + ".");
        } catch (IOException | RuntimeException e) {
            messageArea.setMessage(ErrorFormatter.format("The task " + task.getName() + " could not be opened.", e));
        }
    }

    /**
     * With unsaved changes, asks whether to save them first; Cancel keeps the tab open.
     */
    @Override
    public boolean canClose(boolean force) {
        // A forced close, or one with nothing unsaved, never prompts.
        if (!unsaved || force) {
            return true;
        }
        UnsavedAction action = UnsavedChangesPrompt.promptUnsaved(getShell(), "Unsaved Task",
                "The task " + taskName + " has unsaved changes. Do you want to save them?", false);
        if (action == UnsavedAction.SAVE) {
            // The task is saved under a name from the dialog. A cancelled dialog or a failed save
            // leaves the task unsaved, so the close is refused.
            saveTask();
            return !unsaved;
        }
        // Any answer other than Save or Cancel closes without saving.
        return action != UnsavedAction.CANCEL;
    }
}
