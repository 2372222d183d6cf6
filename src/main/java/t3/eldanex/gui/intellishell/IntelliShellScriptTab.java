/*
 * Tab that edits one IntelliShell script unit. It has a source picker, a target-file field and an
 * embedded script editor. Choosing a source, by dialog or by dropping a single node, stores it in
 * the ScriptUnitModel, refreshes the label and reopens the editor. openScriptEditor disposes any
 * previous editor, closes its connection session and opens a new one for the model's connection
 * before asking ActivationPanel to build the editor inside tabContainer. Model changes reach the
 * caller through refresher, which stays silent while the updating flag is set during construction
 * or editor binding.
 */
package t3.eldanex.gui.intellishell;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import eldanex.gui.ActivationPanel;
import eldanex.gui.SourceFieldWidget;
import eldanex.gui.UnitAction;
import t3.eldanex.gui.intellishell.paths.ScriptPathResolver;
import t3.eldanex.gui.intellishell.units.model.ScriptTargetFile;
import t3.eldanex.gui.intellishell.units.model.ScriptUnitModel;
import t3.utils.ErrorMessages;
import t3.utils.FileDialogFilters;
import t3.utils.FileNameUtils;
import t3.utils.LabelFormatter;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionSource;
import t3.utils.connman.session.ConnectionFactory;
import t3.utils.connman.session.ConnectionSession;
import t3.utils.export.ExportConfig;
import t3.utils.export.FileRef;
import t3.utils.export.source.DatabaseExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ExportSources;
import t3.utils.export.source.ScriptSource;
import t3.utils.gui.ClosableTab;
import t3.utils.gui.PathChooserField;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.model.CollectionNode;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.table.TargetFileChooser;

public class IntelliShellScriptTab extends Composite implements ClosableTab {

    private SourceFieldWidget sourceWidget;
    private ScriptUnitModel model;
    private PathChooserField targetField;
    /**
     * Yields an ExportConfig, cast at each use, that supplies the base folder, placeholders and
     * file-name pattern for target paths.
     */
    private Supplier exportSupplier;
    private ScriptEditorWidget scriptEditor;
    /**
     * Last path reported by the model's target-path listener; chooseTargetFile falls back to a
     * built default while it is empty.
     */
    private Optional targetPath = Optional.empty();
    /**
     * Wraps the caller's onChange so that notifications are dropped whenever updating is true.
     */
    private Runnable refresher;
    private Composite tabContainer;
    private ConnectionHandle connectionHandle;
    /**
     * Session behind connectionHandle; a non-null handle marks a session that is still open and
     * must be closed when the editor is replaced or the tab closes.
     */
    private ConnectionSession connectionSession;
    // Set while the UI is being populated so that change notifications are suppressed
    private boolean updating = false;
    /**
     * Key handed to ActivationPanel.openEditor for the embedded editor.
     */
    private final String scriptUnitTabKey = "intellishellScriptUnitTab";

    public IntelliShellScriptTab(Composite parent, ScriptUnitModel unit, Runnable onChange,
                                 Supplier supplier) {
        super(parent, SWT.NONE);
        // Set before any widgets exist so that listeners fired while building the UI do not notify
        // the caller.
        updating = true;
        model = unit;
        refresher = () -> {
            if(!updating)
                onChange.run();
        };
        exportSupplier = supplier;
        buildUi();
        // The source label is refreshed here even though buildUi already did it; updating is
        // cleared only after both, so neither refresh reaches onChange.
        refreshSource();
        updating = false;
    }

    private void buildUi() {
        setLayout(GridLayoutBuilder.noSpacing().withMarginSides(0, 0, 5, 0).build());
        var sourceTargetBox = new Composite(this, SWT.NONE);
        sourceTargetBox.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).build());
        sourceTargetBox.setLayout(GridLayoutBuilder.noSpacing().withEqualWidth(true).withMarginSides(8, 8, 0, 5).withColumns(2)
                .build());
        var sourceBox = new Composite(sourceTargetBox, SWT.NONE);
        sourceBox.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).build());
        sourceBox.setLayout(GridLayoutBuilder.noSpacing().withSpacing(0, 8).build());
        var lbl = new Label(sourceBox, SWT.NONE);
        lbl.setText("IntelliShell Script Source");
        lbl.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        // The first supplier gives the styled source label, falling back to an empty string when
        // the model or its source info is null; the next lambda handles the change-source action.
        sourceWidget = new SourceFieldWidget(sourceBox, UnitAction.CHANGE_SOURCE, () -> {
            if(null != this.model && null != this.model.getSourceInfo()) {
                return this.model.getSourceInfo().getStyledLabel();
            }
            return new StyledString("");

        },() ->  {
            Shell shell = getShell();
            ExportSource exportSource = null;
            if(null != this.model) {
                exportSource = this.model.getExportSource();
            }
            SourceSelectionDialog dialog = new SourceSelectionDialog(shell, exportSource);
            // Cancel, or OK with no selection, leaves the model unchanged; otherwise the new
            // source is stored, the label and caller are refreshed, and the editor is reopened on
            // the new connection.
            int result = dialog.open();
            if (result != Window.OK)
                return;
            var source = dialog.getSelectedTarget();
            if(null == source) {
                return;
            }
            this.model.setExportSource(source);
            onSourceChanged();
            openScriptEditor();
        }, null, null,
                ()->LabelFormatter.format(this.model.getSourceInfo().getDisplayName()), list-> {
            ExportSource exportSource = null;
            if(null != this.model) {
                exportSource = this.model.getExportSource();
            }

            if(list.size() == 1) {
                ExportSource item =  ExportSources.fromNode((CollectionNode) list.get(0));

                // Same rule as the dialog's OK button: only database or script sources are
                // accepted, and a node that converts to null is rejected too.
                if (null == item || (!((item instanceof DatabaseExportSource) || (item instanceof ScriptSource)))) {
                    MessageDialogs.showError(getShell(), "Invalid source", "Invalid source selected, please select a valid one.");
                    return;
                }
                this.model.setExportSource(item);
                onSourceChanged();
                openScriptEditor();
            }
        }, false, false, false);

        buildTargetSection(sourceTargetBox);
        LayoutUtils.applyDefaults(this);
        // The editor container is created after the source/target row, so it sits below it and
        // takes all the remaining height.
        tabContainer = new Composite(this, SWT.NONE);
        tabContainer.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).build());
        tabContainer.setLayout(GridLayoutBuilder.noSpacing().build());
        openScriptEditor();
        refreshSource();
    }

    /**
     * Order matters here: the old editor and session go first, so that at most one session is held
     * per tab.
     */
    private void openScriptEditor() {
        if(!LayoutUtils.isNullOrDisposed(this.scriptEditor)) {
            scriptEditor.dispose();
        }
        // The session of the replaced editor is closed with it.
        if(null != connectionHandle) {
            connectionSession.close();
            connectionHandle = null;
        }

        ConnectionManager manager = ConnectionManager.getInstance();
        // Looks up the model's connection id in the global manager; a null result means no such
        // connection, and it is logged below.
        ConnectionSource source = (ConnectionSource) manager.findItem(this.model.getConnectionId());
        if(null != source) {
            try {
                connectionSession = ConnectionFactory.open(source);
                connectionHandle = connectionSession.getConnection();
            }
            catch(Exception e) {
                // When connecting fails, the error is shown and any partly opened session is
                // closed, leaving no editor in the tab.
                MessageDialogs.showError(getShell(), "Error Opening File", "Could not connect to the Source: " + this.model.getSourceInfo().getDisplayName());
                if(null != connectionSession) {
                    connectionSession.close();
                }
                return;
            }
            try {
                if(null != connectionHandle) {
                    // The name is captured before openEditor so that a rename made during opening
                    // can be detected afterwards.
                    String initialName =  this.model.getScriptName();
                    ActivationPanel.getInstance().openEditor(ActivationPanel.getInstance().getContext().getOwner(), connectionHandle, this.model.getSourceInfo().getCatalog(), null, this.model.getSourceInfo().getSchema(),
                            null, null, (act)-> {
                                ActivationPanel.getInstance().applyActivation(ActivationPanel.getInstance().getContext(), act, model, refresher);

                            }, (error)-> {
                                MessageDialogs.showError(getShell(), "Error Opening File", "Could not open the script editor: " + error.getMessage());
                            }, tabContainer, (script)-> {
                                // Creation callback: updating blocks notifications while the new
                                // editor is laid out, bound to the model and initialised, and the
                                // editor is only stored once that is complete.
                                updating = true;
                                script.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).build());
                                ActivationPanel.getInstance().bindEditor(script, this.model, refresher);
                                script.initialize();
                                script.layout(true, true);
                                tabContainer.getParent().layout(true, true);
                                this.scriptEditor = script;
                                updating = false;
                            }, scriptUnitTabKey);
                    // Notifies only when both names are non-blank and differ; for example, a
                    // change from "Query1" to "Query2" notifies, while a change from a blank name
                    // to "Query2" does not.
                    if(StringUtils.isNotBlank(initialName) && StringUtils.isNotBlank(this.model.getScriptName())  && !initialName.equals(this.model.getScriptName())) {
                        refresher.run();
                    }
                }
            }
            catch(Exception e) {
                // Clears updating in case the creation callback failed partway, so that later
                // changes still notify.
                updating = false;
                Logger.warn("Unable to edit the script from intellishell script task tab");
                if(null != connectionHandle) {
                    connectionSession.close();
                }
            }
        }
        else {
            Logger.error("Could not resolve source connection for executing IntelliShell script: " + this.model.getConnectionId());
        }
    }

    public ScriptEditorWidget getScriptEditor() {
        return this.scriptEditor;
    }

    /**
     * Closes the session if a connection was opened; the tab may then close.
     */
    @Override
    public boolean canClose(boolean force) {
        if(null != this.connectionHandle) {
            this.connectionSession.close();
        }
        // Always returns true, so closing is never vetoed, even when force is false.
        return true;
    }

    private void buildTargetSection(Composite parent) {
        var targetBox = new Composite(parent, SWT.NONE);
        targetBox.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).build());
        targetBox.setLayout(GridLayoutBuilder.noSpacing().withSpacing(0, 8).build());
        var lbl = new Label(targetBox, SWT.NONE);
        lbl.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).build());
        lbl.setText("IntelliShell Script Target File");
        lbl.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));


        // Keeps targetPath in step with the model, ignoring reports that arrive after this tab has
        // been disposed.
        model.addTargetPathListener(path -> {
            if(!LayoutUtils.isNullOrDisposed(this))
                targetPath = Optional.ofNullable(path);
        });

        // Arguments in order: text-change handler, browse action, and the default-path supplier
        // used when the field is in default mode.
        targetField = new PathChooserField(targetBox, text -> {
            onTargetChanged(text);
        },() -> chooseTargetFile(model),
                () -> ScriptPathResolver.buildDefaultTargetPath(((ExportConfig)this.exportSupplier.get()).getBaseFolder(),
                    model, ((ExportConfig)this.exportSupplier.get()).placeholders, ((ExportConfig)this.exportSupplier.get()).getFileNamePattern()));

        // The toggle and text listeners copy into the existing target file only; when the model
        // has none, only onTargetChanged creates one.
        targetField.addToggleListener((useDefault)-> {
            if(null != this.model.getTargetFile())
                this.model.getTargetFile().setUseDefault(useDefault);
        });

        targetField.addTextListener((pathText)-> {
            if(null != this.model.getTargetFile())
                this.model.getTargetFile().setPathText(pathText);
        });
        // A second text listener notifies the caller after the model copy above has been updated.
        targetField.addTextListener((pathText)-> {
            refresher.run();
        });

        targetField.setErrorMessage(ErrorMessages.INVALID_TARGET_PATH);

        targetField.setExtension(model.getFileExtension());

        // With no target file, or one in default mode, the field shows a path built from the
        // export settings; its segments are split using the placeholders and rejoined with the
        // platform separator.
        if(null == this.model.getTargetFile() || this.model.getTargetFile().isDefault()) {
            String path = ScriptPathResolver.buildTargetPath(((ExportConfig)this.exportSupplier.get()).getBaseFolder(), model, ((ExportConfig)this.exportSupplier.get()).placeholders, ((ExportConfig)this.exportSupplier.get()).getFileNamePattern());
            path = String.join(File.separator,
                    ScriptPathResolver.splitSegments(path, ((ExportConfig)this.exportSupplier.get()).placeholders));
            targetField.setPath(path);
        }
        else {
            targetField.setPath(this.model.getTargetFile().getPath());
        }
        if(LayoutUtils.isAlive(parent))
            parent.layout(true, true);
    }

    /**
     * Opens the file chooser at the last reported target path, or at the built default, prefilled
     * with that file name and filtered to the unit's extension plus all files.
     */
    private String chooseTargetFile(ScriptUnitModel unit) {
        String defaultPath = ScriptPathResolver.buildTargetPath(((ExportConfig)this.exportSupplier.get()).getBaseFolder(), unit, ((ExportConfig)this.exportSupplier.get()).placeholders, ((ExportConfig)this.exportSupplier.get()).getFileNamePattern());
        Path path = Paths.get((String) targetPath.orElse(defaultPath));
        return new TargetFileChooser(getShell(), "Select target file")
                .withFilters(new FileDialogFilters("Text Files", "*" + unit.getFileExtension()),
                        FileDialogFilters.ALL_FILES)
                .withFileName(FileNameUtils.nameOf(path.getFileName()))
                .withPath(path.toString())
                .open();
    }

    private void onTargetChanged(String path) {
        // While updating, edits are ignored if a target file already exists, so that populating
        // the field keeps the stored target.
        if(updating && null != model.getTargetFile()) {
            return;
        }
        // The path is rejoined with the platform separator before it is wrapped as the model's new
        // target file.
        path = String.join(File.separator,
                ScriptPathResolver.splitSegments(path, ((ExportConfig)this.exportSupplier.get()).placeholders));
        model.setTargetFile(new ScriptTargetFile(FileRef.fromPath(
                path)));
        refresher.run();
    }

    /**
     * Pushes the model's current source info into the source widget and relays out the whole tab.
     */
    public void refreshSource() {
        this.sourceWidget.setValue(model.getSourceInfo());

        layout(true, true);
    }

    /**
     * Ignored while updating, so programmatic source changes during setup neither relabel nor
     * notify.
     */
    protected void onSourceChanged() {
        if (!updating) {
            refreshSource();
            refresher.run();
        }
    }

    /**
     * When not updating, the field shows the default path; while updating, it shows the model's
     * target file display name, using the default only when the model is null.
     */
    protected void refreshTarget() {
        String path = ScriptPathResolver.buildDefaultTargetPath(((ExportConfig)this.exportSupplier.get()).getBaseFolder(),
                model, ((ExportConfig)this.exportSupplier.get()).placeholders, ((ExportConfig)this.exportSupplier.get()).getFileNamePattern());
        if(!updating) {
            targetField.setPath(path);
        }
        else {
            targetField.setPath(null != model ? model.getTargetFile().getDisplayName() : path);
        }

    }

}
