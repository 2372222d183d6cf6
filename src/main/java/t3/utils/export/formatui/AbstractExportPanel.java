/*
 * Base panel for one export unit in the export tab, holding the callbacks and suppliers every
 * format panel shares and building the common source, target and masking sections. A subclass
 * constructor sets its own fields and then calls initialize, which lays out the panel and runs the
 * hooks in order: top bar, controls, bottom bar, then restoreSelection. When the source changes,
 * onStateChanged may rebuild a file target from the export settings before it refreshes the
 * destination panel and runs the change callback.
 */
package t3.utils.export.formatui;

import java.nio.file.Paths;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.datamasking.MaskingChecks;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.MaskingDialog;
import t3.utils.export.ExportFiles;
import t3.utils.export.ExportSettings;
import t3.utils.export.TargetUpdateMode;
import t3.utils.export.dialog.ExportPanel;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.target.FileTarget;
import t3.utils.export.ui.format.ExportPaths;
import t3.utils.lang.Language;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

/**
 * The options of one export unit in the export tab: its source, its target and its format's
 * options; subclasses build their controls in {@link #createControls}, called by
 * {@link #initialize()} once their own fields are set.
 */
public abstract class AbstractExportPanel extends Composite {
    /** Run after every change of the unit. */
    protected final Runnable changeCallback;
    /**
     * May be null; CsvOptionsPanel passes null here.
     */
    protected final Runnable cancelCallback;
    /**
     * May be null; CsvOptionsPanel passes null here.
     */
    protected final Function runnableFactory;
    /** The export tab's {@link ExportSettings}. */
    protected final Supplier settingsSupplier;
    protected final Language language;
    /**
     * May be null; CsvOptionsPanel passes null and hands it on to its FormatPanel.
     */
    protected final Supplier schemaSupplier;
    /** Told when this panel becomes the active one. */
    protected final Consumer activationHandler;
    /**
     * Both panels stay null until their create methods run, so code that may run earlier, like
     * onStateChanged, has to check.
     */
    protected SourcePanel sourcePanel;
    protected DestinationPanel destinationPanel;
    protected MaskingDialog maskingDialog;
    /**
     * Created only when masking is shown, so it stays null otherwise and updateMaskingState checks
     * for that.
     */
    private Button maskingButton;

    protected AbstractExportPanel(Composite parent, int style, Runnable changeCallback, Runnable cancelCallback,
                                  Function runnableFactory, Supplier settingsSupplier, Language language,
                                  Supplier schemaSupplier, Consumer activationHandler) {
        super(parent, style);
        this.changeCallback = changeCallback;
        this.cancelCallback = cancelCallback;
        this.runnableFactory = runnableFactory;
        this.settingsSupplier = settingsSupplier;
        this.language = language;
        this.schemaSupplier = schemaSupplier;
        this.activationHandler = activationHandler;
    }

    /**
     * Builds the controls; subclasses call it at the end of their constructor.
     */
    protected void initialize() {
        // Runs in the subclass constructor, not in this one, because createControls reads subclass
        // fields that would still be null if it ran from the super constructor.
        setLayout(GridLayoutBuilder.blank().withMargins(10, 10).withSpacing(0, 10).build());
        setLayoutData(GridDataBuilder.createFilled().build());
        createTopBar(this);
        createControls(this);
        createBottomBar(this);
        // Comes last because subclasses restore into controls that createControls has just built.
        restoreSelection();
    }

    protected abstract void createControls(Composite composite);

    public abstract ExportUnit getConfig();

    protected void createSourceSection(Composite parent, ExportUnit unit, boolean readOnly) {
        createSourcePanel(parent, unit);
    }

    protected void createSourcePanel(Composite composite, ExportUnit unit) {
        // Each source state change is routed to onStateChanged.
        sourcePanel = new SourcePanel(composite, unit, (Consumer<SourceState>) this::onStateChanged);
    }

    protected void createDestinationSection(Composite parent) {
        // getConfig must already return the unit here, which holds because subclasses set it
        // before calling initialize.
        destinationPanel = new DestinationPanel(parent, getConfig(), settingsSupplier, changeCallback);
    }

    protected void addSeparator(Composite parent) {
        LayoutUtils.addSeparator(parent);
    }

    /**
     * The data masking button, shown when the settings show masking.
     */
    protected void createFooterSection(Composite parent) {
        // The flag is read only when the section is built; turning it on later adds no button to
        // an existing panel.
        if (((ExportSettings) settingsSupplier.get()).showDataMasking) {
            maskingButton = new Button(parent, SWT.PUSH);
            maskingButton.setText("Data masking...");
            maskingButton.addListener(SWT.Selection, e -> openMaskingDialog(getShell()));
            updateMaskingState();
        }
    }

    protected ConnectionHandle getSourceConnection() {
        return ExportPanel.connection(getConfig().getSource().getConnectionId());
    }

    protected void updateMaskingState() {
        if (maskingButton != null) {
            // The button is enabled only while MaskingChecks finds the unit's current source
            // maskable.
            maskingButton.setEnabled(MaskingChecks.isMaskable(getConfig().getSource()));
        }
    }

    protected void onTablesLoaded(Boolean loaded) {
        // The callback runs whether or not the tables loaded; the flag is not looked at.
        changeCallback.run();
    }

    protected void updateControls() {
        layout(true, true);
    }

    /**
     * After a change of source: the file target follows it as the settings' update mode says.
     */
    protected void onStateChanged(SourceState state) {
        ExportSettings settings = (ExportSettings) settingsSupplier.get();
        ExportUnit unit = getConfig();
        // Only file targets follow the source, and NEVER_UPDATE stops it. ALWAYS_UPDATE skips the
        // question thanks to the short-circuit; otherwise the dialog's Yes button (index 0, which
        // equals Window.OK) agrees to the update.
        if (unit.getTarget() instanceof FileTarget && settings.targetUpdateMode != TargetUpdateMode.NEVER_UPDATE) {
            boolean update = settings.targetUpdateMode == TargetUpdateMode.ALWAYS_UPDATE
                    || new TargetUpdateDialog(getShell()).open() == Window.OK;
            if (update) {
                // The new path is built the same way as DestinationPanel's default path: output
                // directory, unit, character replacement and file name pattern, then normalized.
                unit.setTarget(new FileTarget(ExportFiles.normalize(Paths.get(ExportPaths.buildPath(
                        settings.getOutputDirectory(), unit, settings.charReplacement, settings.getFileName())))));
            }
        }
        if (destinationPanel != null) {
            // Refreshed even when the target was kept, so the panel always shows the unit's
            // current target.
            destinationPanel.setUnit(unit);
        }
        changeCallback.run();
    }

    /**
     * The hooks below are empty here; subclasses override the ones they need.
     */
    protected void onActivated() {
    }

    protected void restoreSelection() {
    }

    public void openMaskingDialog(Shell shell) {
        // Each call builds a new dialog on the unit's own masking settings.
        maskingDialog = new MaskingDialog(shell, getConfig().getMaskingSettings());
        maskingDialog.open();
    }

    protected void setEnabledState(boolean active) {
    }

    protected String summarize(List options) {
        // Always empty unless a subclass overrides it.
        return "";
    }

    protected void refresh() {
    }

    protected void createBottomBar(Composite composite) {
    }

    protected void createTopBar(Composite composite) {
    }

    public void onPreview() {
    }

    public void onCancel() {
    }
}
