/*
 * Builds and runs the SWT panel that edits an Excel export unit. It holds source and destination
 * sections, a table-mapping FormatPanel, and options for file format, headers, header font, column
 * auto-sizing and text alignment. Widget listeners are handed this panel and the widgets they
 * need, and config, changeFormat and setHeadersFont are the package-level members open to them.
 * The panel listens to the unit's masking settings until it is disposed. It also batches source
 * state changes on a 500 ms timer before passing them to the base class and reloading the table
 * list.
 */
package t3.utils.export.formatui;

import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import eldanex.gui.ActivationPanel;
import t3.utils.ChangeListener;
import t3.eldanex.gui.datamasking.MaskingChecks;
import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.MaskingDialog;
import t3.eldanex.gui.scan.options.ScanMethodOptions;
import t3.utils.export.ExportFiles;
import t3.utils.export.ExportSettings;
import t3.utils.export.formatoptions.ExcelOptions;
import t3.utils.export.formatoptions.ExcelOptions.AlignmentStrategy;
import t3.utils.export.formatoptions.ExcelOptions.ExcelFormat;
import t3.utils.export.model.ExcelExportUnit;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.source.ExportSource;
import t3.utils.export.target.FileTarget;
import t3.utils.export.ui.FormatPanel;
import t3.utils.export.ui.format.ExportPaths;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.lang.Language;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.WidgetFactory;

/**
 * This class is the GUI for editing the Excel export options.
 */
public class ExcelOptionsPanel extends AbstractExportPanel implements ChangeListener {

    public ExcelOptionsPanel(Composite parent,
                              ExcelExportUnit config,
                              Runnable changeCallback,
                              Runnable cancelCallback,
                              Function runnableFactory,
                              Supplier settings,
                              Supplier schemaSupplier,
                              Consumer activationHandler) {
        super(parent,
                SWT.NONE,
                changeCallback,
                cancelCallback,
                runnableFactory,
                settings,
                Language.NO_LANGUAGE,
                schemaSupplier,
                activationHandler);
        this.config = config;
        // Registering here and removing on dispose means the masking settings stop calling
        // onChanged once this panel's widgets are gone; each panel adds one listener and removes
        // it once.
        config.getMaskingSettings().addListener(this);
        addDisposeListener(e -> {
            config.getMaskingSettings().removeListener(this);
        });
        // initialize() runs last, after config is set and the listener is registered, because the
        // super constructor returns before this.config has a value.
        initialize();
    }

    @Override
    public void onChanged(Object changed) {
        refresh();
        // Failures while checking or updating the masking state are only logged, so changeCallback
        // below still runs for every masking change.
        try {
            if (MaskingChecks.isMaskable(config.getSource())) {
                updateMaskingState();
            }
        }catch(Exception exception){
            Logger.error(exception);
        }
        changeCallback.run();
    }

    @Override
    protected void createControls(Composite composite) {
        createSourceSection(composite, config, false);
        createDestinationSection(composite);
        addSeparator(composite);
        createFormatPanel(composite);
        addSeparator(composite);
        createFormatOptions(composite);
        createFooterSection(composite);
        // One layout pass after all sections exist sizes the children together; sections appear
        // top to bottom in the order they are created above.
        composite.layout();
    }

    private void createFormatPanel(Composite parent){
        Composite composite = new Composite(parent, SWT.NONE);
        // The composite has two columns and no margins; FormatPanel places its own widgets inside
        // it.
        GridLayout layout = GridLayoutBuilder.blank().withMargins(0,0).withColumns(2).build();
        composite.setLayout(layout);
        GridData gd = GridDataBuilder.create().grab(true, false).align(SWT.FILL, SWT.FILL).build();
        composite.setLayoutData(gd);
        // FormatPanel gets the source, a connection supplier and two callbacks: a table selection
        // is applied to the unit, and a new mapping is stored in the Excel options before
        // changeCallback reports the edit.
        formatPanel = new FormatPanel(composite , config.getSource(), this::getSourceConnection,
                selection -> getConfig().applyTableSelection(selection),
                mapping -> {
                    config.getExcelOptions().setTableMapping(mapping);
                    refresh();
                    changeCallback.run();
                },
                schemaSupplier,
                createScanMethodAction());
    }

    /**
     * Returns null when the source supports neither table scan nor query scan, so FormatPanel and
     * SourcePanel both receive null in that case; otherwise they receive an action built from this
     * same factory.
     */
    private Runnable createScanMethodAction(){
        ExportSource source = config.getSource();
        if(source.hasTableScan() || source.hasQueryScan()){
            return () -> {
                // The runnable is held by other widgets and can run after this panel is disposed;
                // then only a warning is shown and the unit is left untouched.
                if (isDisposed()) {
                    MessageDialogs.showWarning(ActivationPanel.getInstance().getShell(),
                            "Unit not available",
                            "The selected unit has been closed and can no longer be accessed. To change the scan method "
                                    + " please open the unit once more and click the dropdown option next to 'Change source'.");
                }else{
                    // The host is told this panel is the active one before the scan method dialog
                    // opens.
                    activationHandler.accept(this);
                    ScanMethodOptions page = new ScanMethodOptions("Change scan method",
                            false,
                            source.hasTableScan(),
                            source.hasQueryScan(),
                            config.getScanMethod());
                    // Only an OK result changes the scan method, and the table list is then
                    // reloaded for the new method.
                    if (new ScanMethodRunner(this, getShell(), page).open() == Window.OK) {
                        config.setScanMethod(page.getSelectedMethod());
                        formatPanel.reload(getConfig().getScanMethod(), null);
                    }
                }
            };
        }else{
            return null;
        }
    }

    private void createFormatOptions(Composite parent){
        Label title = new Label(parent, SWT.NONE);
        title.setText("Format options");
        title.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout gl = GridLayoutBuilder.blank().withMargins(0,0).withSpacing(0,10).build();
        panel.setLayout(gl);
        GridData gd = GridDataBuilder.create().grab(true, false).align(SWT.FILL, SWT.FILL).build();
        panel.setLayoutData(gd);

        Composite formatGroup = new Composite(panel, SWT.NONE);
        gl = GridLayoutBuilder.blank().withMargins(0,0).build();
        formatGroup.setLayout(gl);
        gd = GridDataBuilder.create().grab(true, false).build();
        formatGroup.setLayoutData(gd);

        Label formatLabel = new Label(formatGroup, SWT.NONE);
        formatLabel.setText("Excel format:");
        gd = GridDataBuilder.create().grab(false, false).align(SWT.LEFT, SWT.CENTER).build();
        formatLabel.setLayoutData(gd);

        // One radio button is created per ExcelFormat value, in enum order; only the button equal
        // to the stored format starts selected, and each button's listener carries its own format.
        EnumSet<ExcelFormat> formats = EnumSet.allOf(ExcelFormat.class);
        formats.forEach(format -> {
           Button button = new Button(formatGroup,SWT.RADIO);
           button.setText(format.toString());
           button.setLayoutData(GridDataBuilder.create().build());
           button.addSelectionListener(new ExcelFormatListener(this, format));
           button.setSelection(config.getExcelOptions().getExcelFormat().equals(format));
        });

        Composite headersGroup = new Composite(panel, SWT.NONE);
        gl = GridLayoutBuilder.blank().withMargins(0,0).build();
        headersGroup.setLayout(gl);
        gd = GridDataBuilder.create().grab(true, false).build();
        headersGroup.setLayoutData(gd);

        Button headerButton = new Button(headersGroup, SWT.CHECK);
        headerButton.setText("Include column headers");
        gd = GridDataBuilder.create().grab(false, false).align(SWT.LEFT, SWT.CENTER).build();
        headerButton.setLayoutData(gd);
        headerButton.setSelection(config.getExcelOptions().isIncludeHeaders());

        Composite buttonGroup = new Composite(headersGroup, SWT.NONE);
        gl = GridLayoutBuilder.blank().withMargins(0,0).build();
        buttonGroup.setLayout(gl);
        gd = GridDataBuilder.create().indent(15,0).align(SWT.LEFT, SWT.CENTER).build();
        buttonGroup.setLayoutData(gd);

        Button boldButton = new Button(buttonGroup, SWT.CHECK);
        boldButton.setText("Bold");
        boldButton.setToolTipText("Set a bold font for the headers");
        boldButton.setSelection(config.getExcelOptions().getHeadersFont().boldFont());
        // Bold and Italic start disabled when headers are excluded, while still showing the stored
        // font flags.
        boldButton.setEnabled(config.getExcelOptions().isIncludeHeaders());

        Button italicButton = new Button(buttonGroup, SWT.CHECK);
        italicButton.setText("Italic");
        italicButton.setToolTipText("Set an italic font for the headers");
        italicButton.setSelection(config.getExcelOptions().getHeadersFont().italicFont());
        italicButton.setEnabled(config.getExcelOptions().isIncludeHeaders());

        // Both font listeners receive both buttons, so they are attached only after both buttons
        // exist.
        boldButton.addSelectionListener(new BoldFontListener(this, boldButton, italicButton));
        italicButton.addSelectionListener(new ItalicFontListener(this, boldButton, italicButton));

        Button autoSize = new Button(panel, SWT.CHECK);
        autoSize.setText("Auto-size columns");
        autoSize.setSelection(config.getExcelOptions().isAutoSizeColumns());
        autoSize.addSelectionListener(new AutoSizeListener(this, autoSize));

        Composite comboPanel = new Composite(panel, SWT.NONE);
        gl = GridLayoutBuilder.blank().withColumns(2).withEqualWidth(false).withMargins(0,0).build();
        comboPanel.setLayout(gl);
        gd = GridDataBuilder.create().align(SWT.LEFT, SWT.CENTER).build();
        comboPanel.setLayoutData(gd);

        Label alignLabel = new Label(comboPanel, SWT.NONE);
        gd = GridDataBuilder.create().grab(false, false).align(SWT.LEFT, SWT.CENTER).build();
        alignLabel.setLayoutData(gd);
        alignLabel.setText("Text alignment:");
        // The combo lists every AlignmentStrategy by its toString text, then shows the stored
        // strategy using that same text.
        Combo combo = (Combo) WidgetFactory.COMBO.create(comboPanel);
        gd = GridDataBuilder.create().grab(true, false).align(SWT.LEFT, SWT.CENTER).build();
        combo.setLayoutData(gd);
        EnumSet<AlignmentStrategy> alignments = EnumSet.allOf(AlignmentStrategy.class);
        alignments.forEach(alignment -> combo.add(alignment.toString()));
        combo.addSelectionListener(new AlignmentListener(this, combo));
        combo.setText(config.getExcelOptions().getAlignmentStrategy().toString());

        // Added last because the toggle listener needs the Bold and Italic buttons, which are
        // created above.
        headerButton.addSelectionListener(new HeadersToggleListener(this, headerButton, boldButton, italicButton));
    }

    /** Set the headers font. **/
    final void setHeadersFont(boolean bold, boolean italic){
        // Maps the two check states to one of four HeadersFont values: for example, bold true and
        // italic false gives BOLD, and both false gives NONE.
        final ExcelOptions options = config.getExcelOptions();
        if(bold && italic){
            options.setHeadersFont(ExcelOptions.HeadersFont.BOLD_ITALIC);
        }else if(bold){
            options.setHeadersFont(ExcelOptions.HeadersFont.BOLD);
        }else if(italic){
            options.setHeadersFont(ExcelOptions.HeadersFont.ITALIC);
        }else{
            options.setHeadersFont(ExcelOptions.HeadersFont.NONE);
        }
    }

    /**
     * Changes the format type in order to export it to a different file.
     * Update the export destination using the selected format.
     * @param format the selected Excel format
     */
    void changeFormat(ExcelFormat format){
        // The format is stored before the path is built, so the unit passed to buildPath already
        // carries it.
        config.getExcelOptions().setExcelFormat(format);
        // The path comes from the export settings' output directory, character replacement and
        // file name. Its extension is then swapped for the chosen format, and the result is
        // normalized into a new FileTarget.
        String path = ExportPaths.buildPath(((ExportSettings) settingsSupplier.get()).getOutputDirectory(),
                config,
                ((ExportSettings) settingsSupplier.get()).charReplacement,((ExportSettings) settingsSupplier.get()).getFileName());
        config.setTarget(
                new FileTarget(ExportFiles.normalize(Paths.get(ExcelFormat.changePathExtension(path, format))))
        );
        // The destination panel is handed the unit again so that it shows the new target.
        destinationPanel.setUnit(config);
    }

    @Override
    public void openMaskingDialog(Shell shell) {
        // Masking is marked active on the unit before the dialog opens, whatever the dialog's
        // outcome.
        config.setMaskingActive(true);
        maskingDialog = new MaskingDialog(shell, config.getMaskingSettings());
        maskingDialog.open();
    }

    @Override
    protected void setEnabledState(boolean active) {
        //We will not support the enable/disable functionality for this panel.
    }

    @Override
    protected String summarize(List options) {
        return "";
    }

    @Override
    protected void refresh() {
        //We will not support refreshing in this panel.
    }

    @Override
    protected void createBottomBar(Composite composite) {}

    @Override
    protected void createTopBar(Composite composite) {}

    @Override
    public ExportUnit getConfig() { return config; }

    @Override
    public void onPreview() {}

    @Override
    public void onCancel() {}

    @Override
    protected void restoreSelection() {
        super.restoreSelection();
        // Without a stored table mapping, the table list is loaded for the scan method with the
        // previously selected tables, and onTablesLoaded gets the result flag. With a mapping,
        // that mapping is selected directly and nothing is reloaded.
        if(config.getExcelOptions().getTableMapping() == null) {
            formatPanel.reload(config.getScanMethod(), config.getExcelOptions().getSelectedTables(),
                    (flag) -> {
                        onTablesLoaded(flag);
                    });
        }else{
            formatPanel.select(config.getExcelOptions().getTableMapping());
        }
    }

    @Override
    protected void createSourcePanel(Composite composite, ExportUnit config){
        // Source changes from SourcePanel go through this class's onStateChanged, so they are
        // batched; the reload callback and scan action match those given to FormatPanel.
        sourcePanel = new SourcePanel(composite, config, (Consumer<SourceState>) this::onStateChanged, () -> formatPanel.reload(getConfig().getScanMethod(), null), createScanMethodAction());
    }

    @Override
    protected void onActivated(){
        super.onActivated();
        // formatPanel is private to this class, so the base class cannot activate it; it is
        // activated here after the base class's own activation.
        formatPanel.setActive(true);
    }

    /**
     * Debounces source changes: calls within 500 ms of a pending one only replace its state, and
     * the latest state is applied, with a refresh when any of them asked for one.
     */
    @Override
    protected void onStateChanged(SourceState state){
        // While a change is pending, a refresh request is never lost. For example, A (refresh) at
        // 0 ms and then B (no refresh) at 200 ms yields B's source, autoScan and reset with
        // refresh true, whereas B after a non-refresh A simply replaces it. pendingState is only
        // read when refreshPending is true, so its initial null is never dereferenced.
        pendingState = refreshPending && pendingState.isRefresh() && !state.isRefresh()
                ? new SourceState(state.getSource(), state.isAutoScan(), true, state.isReset()) : state;
        //Return if a state change is in progress.
        if(refreshPending) return;
        refreshPending = true;
        // The 500 ms window starts at the first change and is not extended by later ones, so in
        // the example above the merged state is applied at 500 ms.
        getDisplay().timerExec(500, () ->{
            if(isDisposed()) return; //Bail out
            // The flag is cleared before the work below, so a change arriving during it opens a
            // new window.
            refreshPending = false;
            SourceState latest = pendingState;
            super.onStateChanged(latest);
            // FormatPanel gets the unit's source after the base class has handled the state, and
            // it reloads tables only when the merged state asks for a refresh.
            formatPanel.setSource(config.getSource());
            if(latest.isRefresh()){
                formatPanel.reload(config.getScanMethod(), null);
            }
        });
        // This runs at once only for the first change of a window; later changes return above and
        // skip it.
        super.updateControls();
    }

    //Export UI configuration.
    final ExcelExportUnit config;
    //Flag indicating that a refresh is in progress
    private boolean refreshPending;
    //The latest state of the pending refresh.
    private SourceState pendingState;
    //Panel with options for the file format.
    private FormatPanel formatPanel;
}
