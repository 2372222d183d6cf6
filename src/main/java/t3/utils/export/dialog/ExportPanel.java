/*
 * Builds the Export tab from a toolbar, a vertical sash with the unit list above and a scrolled
 * options area below, and a message line. The panel owns the list of ExportUnitTreeNode rows and
 * the current ExportConfig. The list view reads that list directly, so each change (adding from
 * wizards or drops, loading a task, removing) edits the list and then calls unitList.refresh. A
 * selected row reaches showOptions, which swaps in the options panel for the unit's format. run
 * checks every unit first, exports them one by one in a background task, and reports the outcome
 * in the message area on the UI thread.
 */
package t3.utils.export.dialog;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import t3.tasks.TaskItem;
import t3.tasks.model.AppPage;
import t3.utils.AppInfo;
import t3.utils.Async;
import t3.utils.ErrorFormatter;
import t3.utils.FileNameUtils;
import t3.utils.connman.mongotools.MongoToolsDialog;
import t3.utils.export.ExportConfig;
import t3.utils.export.ExportFiles;
import t3.utils.export.ExportResult;
import t3.utils.export.ExportSettings;
import t3.utils.export.MessageArea;
import t3.utils.export.core.ExportExecutor;
import t3.utils.export.formatui.AbstractExportPanel;
import t3.utils.export.formatui.CsvOptionsPanel;
import t3.utils.export.formatui.ExcelOptionsPanel;
import t3.utils.export.formatui.UnitOptionsPanel;
import t3.utils.export.model.CsvExportUnit;
import t3.utils.export.model.ExcelExportUnit;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.model.UnitMaps;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.target.FileTarget;
import t3.utils.export.ui.format.ExportPaths;
import t3.utils.export.wizard.ConfigurableExportWizard;
import t3.utils.export.wizard.ExportWizardBase;
import t3.utils.export.wizard.ExportWizardState;
import t3.utils.export.wizard.LoadTaskDialog;
import t3.utils.export.wizard.MultiSourceWizard;
import t3.utils.export.wizard.TaskExportWizard;
import t3.utils.export.wizard.ui.options.ExportEntryPoint;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.model.CollectionItem;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The Export tab: the export units in a list that takes collections dropped from the connection
 * tree, the options of the selected unit, and the actions that add units with the wizards,
 * load and save the units as a task, change the export settings and run the units.
 */
public class ExportPanel extends Composite {
    /**
     * The tree view over nodes. It gets this panel as a back reference and calls getUnitNodes,
     * showOptions, removeSelected and addCollections on it.
     */
    final RefreshableView unitList;
    /**
     * Rows in display order. Each node holds a 1-based unit index, which addUnits, loadTask and
     * removeSelected set to its position plus one.
     */
    private final List<ExportUnitTreeNode> nodes = new ArrayList<>();
    private final Composite optionsArea;
    private final MessageArea messageArea;
    /**
     * Loaded once when the panel is built. openSettings replaces it, and addUnits, run and
     * settings() read whichever config is current.
     */
    private ExportConfig config = ExportConfig.load();
    /**
     * The options panel now in optionsArea, or null while no unit is selected. showOptions
     * disposes it before building the next one.
     */
    private AbstractExportPanel optionsPanel;

    public ExportPanel(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(GridLayoutBuilder.tight().withMargins(5, 5).withSpacing(5, 5).build());
        ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
        tool(toolBar, "Add units...", () -> addWithWizard(new ConfigurableExportWizard()));
        tool(toolBar, "Load task...", this::loadTask);
        tool(toolBar, "Save task...", this::saveTask);
        tool(toolBar, "Settings...", this::openSettings);
        tool(toolBar, "Run", () -> run(units()));
        tool(toolBar, "Run selected", this::runSelected);
        SashForm sash = new SashForm(this, SWT.VERTICAL);
        sash.setLayoutData(GridDataBuilder.createFilled().build());
        DropTargetPanel dropPanel = new DropTargetPanel(sash);
        unitList = new RefreshableView(this, dropPanel);
        ScrolledComposite scroll = new ScrolledComposite(sash, SWT.V_SCROLL | SWT.H_SCROLL);
        optionsArea = new Composite(scroll, SWT.NONE);
        optionsArea.setLayout(GridLayoutBuilder.tight().build());
        // With both expand flags set, optionsArea fills the scroll but never shrinks below the
        // minimum size set in showOptions; below that size, scrollbars appear.
        scroll.setContent(optionsArea);
        scroll.setExpandHorizontal(true);
        scroll.setExpandVertical(true);
        // The list gets 40% of the sash height and the options get 60%.
        sash.setWeights(40, 60);
        messageArea = new MessageArea(this, SWT.NONE);
        // Hands the view the still-empty node list as its input, so later refreshes only re-read
        // that list.
        unitList.refresh();
    }

    private static void tool(ToolBar toolBar, String text, Runnable action) {
        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> action.run());
    }

    /**
     * Opens an Export tab in the folder; preselected sources are added in the format the format
     * wizard asks for.
     */
    public static ExportPanel open(CTabFolder folder, ExportSource... preselected) {
        // The tab opens before the wizard and uses the panel's shell as the wizard's parent. A
        // cancelled wizard therefore leaves an empty Export tab.
        ExportPanel panel = openTab(folder);
        if (preselected.length > 0) {
            // A mutable copy of the sources. The wizard gets this list, and addUnits iterates the
            // same list object once the wizard returns OK.
            List sources = new ArrayList(Arrays.asList(preselected));
            MultiSourceWizard wizard = new MultiSourceWizard(sources);
            if (wizard.open(panel.getShell()) == Window.OK) {
                panel.addUnits(sources, wizard.getFormat());
            }
        }
        return panel;
    }

    /**
     * Opens an Export tab for an export from a documents view (its query, cursor or selection).
     */
    public static ExportPanel open(CTabFolder folder, ExportEntryPoint entryPoint) {
        ExportPanel panel = openTab(folder);
        TaskExportWizard wizard = new TaskExportWizard(entryPoint);
        if (wizard.open(panel.getShell()) == Window.OK) {
            panel.addUnits(wizard.getSources(), wizard.getFormat());
        }
        return panel;
    }

    private static ExportPanel openTab(CTabFolder folder) {
        ExportPanel panel = new ExportPanel(folder);
        CTabItem item = new CTabItem(folder, SWT.CLOSE);
        item.setText("Export");
        item.setControl(panel);
        folder.setSelection(item);
        return panel;
    }

    private void addWithWizard(ConfigurableExportWizard wizard) {
        if (wizard.open(getShell()) == Window.OK) {
            addUnits(wizard.getSources(), wizard.getFormat());
        }
    }

    /**
     * Adds a unit of the format for each source, its file named from the settings.
     */
    public void addUnits(List sources, ExportFormat format) {
        // Tracks the last unit added so it can be selected. It stays null for an empty sources
        // list, and then the selection is left as it was.
        ExportUnitTreeNode last = null;
        for (Object source : sources) {
            ExportUnit unit = ExportUnit.create(format, (ExportSource) source);
            // Collection-format units get no file target here. Any other format gets a path built
            // from the default folder, the unit and the default file name, with invalid characters
            // replaced as the config says, then normalized.
            if (format != ExportFormat.COLLECTION) {
                unit.setTarget(new FileTarget(ExportFiles.normalize(Paths.get(ExportPaths.buildPath(
                        config.getDefaultPath(), unit, config.invalidCharReplacement, config.getDefaultFileName())))));
            }
            // Numbered on from the list's size; with two units already present, the new ones
            // become 3, 4 and so on.
            last = new ExportUnitTreeNode(nodes.size() + 1, unit);
            nodes.add(last);
        }
        // A single refresh after all units are added, and before select, so the new row exists in
        // the tree when it is selected.
        unitList.refresh();
        if (last != null) {
            unitList.select(last);
        }
    }

    /**
     * Dropped collections become units of the last format chosen in a wizard.
     */
    void addCollections(List<CollectionItem> items, ConnectionHandle connection) {
        List sources = new ArrayList();
        for (CollectionItem item : items) {
            sources.add(new CollectionExportSource(connection.getId(), item.getDatabaseName(), item.getName()));
        }
        // The unit format for dropped collections comes from the format field of a new
        // ExportWizardState.
        addUnits(sources, new ExportWizardState().format);
    }

    void removeSelected() {
        List<ExportUnitTreeNode> selected = unitList.selectedNodes();
        // An empty selection does nothing. Only a result of 0, the Remove button, removes; Cancel
        // or closing the dialog keeps the units.
        if (!selected.isEmpty() && new ResizableMessageDialog(unitList, getShell(), "Remove export units", null,
                "Remove the " + selected.size() + " selected export units?", MessageDialog.QUESTION,
                new String[]{"Remove", "Cancel"}, 0).open() == 0) {
            nodes.removeAll(selected);
            // Renumbers the remaining rows 1..n without gaps; removing unit 2 of 4 turns units 3
            // and 4 into 2 and 3.
            for (int i = 0; i < nodes.size(); i++) {
                nodes.get(i).setUnitIndex(i + 1);
            }
            unitList.refresh();
            // Clearing the selection makes refreshSelection pass null to showOptions, so the
            // options of a removed unit are dropped.
            unitList.clearSelection();
        }
    }

    List<ExportUnitTreeNode> getUnitNodes() {
        // Returns the live list itself. The view uses it as its input, so edits show on the next
        // refresh.
        return nodes;
    }

    public List<ExportUnit> units() {
        // Stream.toList gives an unmodifiable list of the units in row order.
        return nodes.stream().map(ExportUnitTreeNode::getExportUnit).toList();
    }

    public ExportConfig getConfig() {
        return config;
    }

    private void loadTask() {
        LoadTaskDialog dialog = new LoadTaskDialog(getShell(), AppPage.EXPORT);
        if (dialog.open() == Window.OK) {
            loadTask(dialog.getSelectedTask());
        }
    }

    /**
     * Adds the units of a saved export task.
     */
    public void loadTask(TaskItem task) {
        try {
            // Loaded units are appended after those already in the tab and numbered on from the
            // current count, not from the index saved in the state.
            for (Object map : task.getUnits()) {
                ExportUnitState state = ExportUnitState.fromMap((Map) map);
                nodes.add(new ExportUnitTreeNode(nodes.size() + 1, UnitMaps.fromMap(state.unitMap)));
            }
            unitList.refresh();
            messageArea.setMessage("Loaded the task " + task.getName() + ".");
        } catch (IOException | RuntimeException e) {
            messageArea.setMessage(ErrorFormatter.format("The task " + task.getName() + " could not be loaded.", e));
        }
    }

    private void saveTask() {
        InputDialog dialog = new InputDialog(getShell(), "Save task", "Name of the export task:", "Export",
                name -> name.isBlank() || FileNameUtils.containsInvalidChars(name) ? "Enter a valid file name." : null);
        if (dialog.open() == Window.OK) {
            saveTask(dialog.getValue());
        }
    }

    /**
     * Saves the units as an export task under the name.
     */
    public TaskItem saveTask(String name) {
        List states = new ArrayList();
        // Each saved state records whether its node is selected now. A selected line row counts as
        // its unit.
        ExportUnitTreeNode selected = unitList.selectedNode();
        for (ExportUnitTreeNode node : nodes) {
            states.add(new ExportUnitState(UnitMaps.toMap(node.getExportUnit()), node.getUnitIndex(), false, node == selected).toMap());
        }
        try {
            TaskItem task = TaskItem.save(name, AppPage.EXPORT, states);
            messageArea.setMessage("Saved the task " + name + ".");
            return task;
        } catch (IOException e) {
            messageArea.setMessage(ErrorFormatter.format("The task " + name + " could not be saved.", e));
            return null;
        }
    }

    private void openSettings() {
        ExportSettingsDialog dialog = new ExportSettingsDialog(getShell(), config, false);
        if (dialog.open() == Window.OK) {
            // Only OK replaces the config. Units already listed keep their file targets, while
            // later additions, runs and settings() use the new config.
            config = dialog.buildSettings();
        }
    }

    /**
     * Shows the options of the unit, in its format's panel.
     */
    void showOptions(ExportUnitTreeNode node) {
        // The previous unit's controls are disposed before the next panel is built in optionsArea.
        if (optionsPanel != null) {
            optionsPanel.dispose();
            optionsPanel = null;
        }
        // A null node, from an empty selection, leaves the area empty.
        if (node != null) {
            ExportUnit unit = node.getExportUnit();
            // Edits in an options panel refresh the list so its labels follow the unit.
            Runnable changed = unitList::refresh;
            Consumer activation = panel -> {
            };
            // Excel and CSV units get their own panels, and any other unit gets UnitOptionsPanel.
            // this::settings builds settings from the config current at each call.
            if (unit instanceof ExcelExportUnit excel) {
                optionsPanel = new ExcelOptionsPanel(optionsArea, excel, changed, null, null, this::settings, null, activation);
            } else if (unit instanceof CsvExportUnit csv) {
                optionsPanel = new CsvOptionsPanel(optionsArea, csv, changed, this::settings, activation);
            } else {
                optionsPanel = new UnitOptionsPanel(optionsArea, unit, changed, this::settings, activation);
            }
        }
        ((ScrolledComposite) optionsArea.getParent()).setMinSize(optionsArea.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // Lays out the new controls, nested composites included, after the scroll's minimum size
        // has been updated.
        optionsArea.layout(true, true);
    }

    private ExportSettings settings() {
        // A new ExportSettings on each call, so panels already open see a config replaced by
        // openSettings.
        return new ExportSettings(config);
    }

    /**
     * Runs the units one after another in the background; a format that is not licensed, or a
     * unit without a source or target, is refused.
     */
    public void run(List<ExportUnit> units) {
        // Every unit is checked before any export starts, and the first refused unit cancels the
        // whole run; one unlicensed format among three units runs none. An empty list passes and
        // reports "Exported .".
        for (ExportUnit unit : units) {
            ExportFormat format = unit.getFormat();
            // A format with no app feature needs no license.
            if (format.getAppFeature() != null && !AppInfo.hasFeature(format.getAppFeature())) {
                messageArea.setMessage("The " + format.getDescriptionTitle() + " export is not available with your license.");
                return;
            }
            if (!unit.isValid()) {
                messageArea.setMessage("The export unit of " + unit.getSource().getLabel() + " has no source or target.");
                return;
            }
        }
        // ExportPanel::connection is passed as the lookup from a connection id to an open
        // connection handle.
        ExportExecutor executor = new ExportExecutor(ExportPanel::connection, config, MongoToolsDialog.getDumpTool());
        messageArea.setMessage("Exporting...");
        // Units run in list order inside one background task named Export. An exception from
        // export leaves the loop, so later units are not exported.
        Async.addCallback(Async.run(() -> {
            List<String> done = new ArrayList<>();
            for (ExportUnit unit : units) {
                ExportResult result = executor.export(unit);
                // Each entry reads like "120 documents of orders to orders.csv", and the entries
                // are joined with "; ".
                done.add(result.getCount() + " documents of " + unit.getSource().getLabel() + " to "
                        + unit.getTarget().getDisplayText());
            }
            return done;
        }, "Export"), done -> getDisplay().asyncExec(() -> {
            if (!isDisposed()) {
                messageArea.setMessage("Exported " + String.join("; ", done) + ".");
            }
        }), error -> getDisplay().asyncExec(() -> {
            if (!isDisposed()) {
                messageArea.setMessage(ErrorFormatter.format("The export failed.", error));
            }
        }));
    }

    private void runSelected() {
        // Several rows of one unit run that unit once, because selectedNodes drops duplicates. An
        // empty selection runs nothing but still reports.
        run(unitList.selectedNodes().stream().map(ExportUnitTreeNode::getExportUnit).toList());
    }

    /**
     * The open connection of a connection id.
     */
    public static ConnectionHandle connection(UUID id) {
        // Takes the first open connection with an equal id. An id with no open connection throws
        // IllegalStateException.
        return ConnectionManager.getInstance().getOpenConnections().stream().filter(c -> c.getId().equals(id)).findFirst()
                .orElseThrow(() -> new IllegalStateException("The connection of the export is not open."));
    }
}
