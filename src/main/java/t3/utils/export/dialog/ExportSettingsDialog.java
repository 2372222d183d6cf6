/*
 * Shows a JFace settings dialog for exports and keeps the values being edited in its own fields.
 * The constructor copies values out of an ExportConfig. JFace then builds the dialog area (the
 * General tab, plus the Advanced tab unless the ROBO feature is on) before the button bar. Each
 * widget writes user edits straight back into those fields, either through lambdas or through
 * same-package listener objects that are handed the dialog. buildSettings packs the fields into a
 * new ExportConfig, and saveSettings writes them to the "ExportTab" preference node.
 * updateButtonStates uses path validity and canSetDefault to decide whether Set as default and OK
 * are enabled.
 */
package t3.utils.export.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.ActivationLinks;
import t3.utils.AppInfo;
import t3.utils.Features;
import t3.utils.FeatureName;
import t3.utils.FileNameUtils;
import t3.utils.OsUtils;
import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;
import t3.utils.export.ExportConfig;
import t3.utils.export.TargetUpdateMode;
import t3.utils.gui.FontKeys;
import t3.utils.gui.FontUtils;
import t3.utils.gui.PathChooserField;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.table.DirectoryDialogWrapper;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.table.TabPanel;
import t3.utils.table.WidgetFactory;
import t3.utils.naming.placeholders.ExportPlaceholders;

/**
 * Dialog for configuring export settings including default path and invalid character replacement.
 */
public class ExportSettingsDialog extends Dialog {
    /**
     * Current target folder. The path field's text callback and the browse action both overwrite
     * it, and buildSettings and saveSettings read it.
     */
    private String defaultPath;
    /**
     * Initialised while the instance is being created, before the constructor body runs, so
     * buildPathHelpText must not rely on any constructor-assigned field; its text differs between
     * Windows and other systems.
     */
    final String pathHelpText = buildPathHelpText();
    /**
     * Package-private, like the other unmarked fields, so the listener classes in this package can
     * read and change it; null leaves the name box empty when it is built.
     */
    String defaultFileName;
    final boolean editDefaultsMode;

    private String invalidCharReplacement;

    /**
     * Starts true; together with path validity it gates both the Set as default and OK buttons in
     * updateButtonStates.
     */
    boolean canSetDefault = true;

    boolean disableCursorTimeout;
    boolean showIncrementalExecution;
    boolean showDataMasking;
    /**
     * Must be non-null: createUpdateTargetSection switches on it and saveSettings calls name() on
     * it, and either would throw a NullPointerException.
     */
    TargetUpdateMode targetUpdateMode;

    private PathChooserField pathField;
    private Text replacementCharField;
    Text fileNameText;
    Button disableCursorTimeoutButton;
    private Button setDefaultButton;
    private Button okButton;

    /**
     * Creates a new export settings dialog.
     *
     * @param parentShell        Parent shell
     * @param currentConfig      Current export configuration
     * @param isEditDefaultsMode Whether the dialog edits the defaults
     */
    public ExportSettingsDialog(Shell parentShell, ExportConfig currentConfig, boolean isEditDefaultsMode) {
        // The config's values are copied into fields here. Later edits reassign only these fields,
        // so currentConfig itself is never changed by the dialog, and currentConfig must not be
        // null.
        super(parentShell);
        this.editDefaultsMode = isEditDefaultsMode;

        // Initialize fields from current configuration
        this.disableCursorTimeout = currentConfig.disableCursorTimeout;
        this.defaultPath = currentConfig.getDefaultPath();
        this.defaultFileName = currentConfig.getDefaultFileName();
        this.invalidCharReplacement = currentConfig.invalidCharReplacement;
        this.showIncrementalExecution = currentConfig.showIncrementalExecution;
        this.targetUpdateMode = currentConfig.targetUpdateMode;
        this.showDataMasking =  currentConfig.showDataMasking;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        // Replaces the stock button row with a two-column composite. The left column holds Set as
        // default, and the right column receives the standard OK/Cancel bar that
        // super.createButtonBar builds inside it.
        Composite bar = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = GridLayoutBuilder.blank()
                .withColumns(2)
                .withEqualWidth(false)
                .withMarginSides(10, 0, 0, 0)
                .withSpacing(4, 4)
                .build();
        bar.setLayout(gridLayout);

        GridData gridData = GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.BOTTOM)
                .withGrab(true, false)
                .build();
        bar.setLayoutData(gridData);

        // First button (Set as default)
        setDefaultButton = new Button(bar, SWT.PUSH);
        setDefaultButton.setText("Set as default");
        // Grabbing spare horizontal space pushes this button to the far left and leaves the
        // standard buttons on the right.
        setDefaultButton.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.LEFT, SWT.CENTER)
                .withGrab(true, false)
                .build());
        setDefaultButton.addSelectionListener(new SetDefaultListener(this));

        // Add OK and Cancel buttons
        super.createButtonBar(bar);
        // Keep a reference to the OK button
        okButton = getButton(IDialogConstants.OK_ID);
        // JFace builds the dialog area before the button bar, so pathField already exists here and
        // the initial enablement reflects the path loaded from the config.
        updateButtonStates();
        return bar;
    }

    /**
     * Saves the current settings to the application settings.
     */
    final void saveSettings() {
        // The stored keys differ from some field names (defaultFilePlaceholder,
        // showIncrementalExecutionOptions, showDataMaskingIntegration), so any code reading these
        // settings back must use the same keys.
        PreferenceNode settings = AppSettings.getInstance().node("ExportTab");
        settings.put("defaultPath", defaultPath);
        settings.put("defaultFilePlaceholder", defaultFileName);
        settings.put("invalidCharReplacement", invalidCharReplacement);
        settings.putBoolean("disableCursorTimeout", disableCursorTimeout);
        settings.putBoolean("showIncrementalExecutionOptions", showIncrementalExecution);
        // The mode is stored by enum constant name, so renaming a TargetUpdateMode constant would
        // leave earlier saved values with a name that no longer matches.
        settings.put("targetUpdateMode", targetUpdateMode.name());
        settings.putBoolean("showDataMaskingIntegration", showDataMasking);
    }

    @Override
    protected Control createContents(Composite parent) {
        // The title is set before the super call builds the dialog area and button bar.
        getShell().setText("Export settings");
        return super.createContents(parent);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite dialogArea = new Composite(parent, SWT.NONE);
        dialogArea.setLayout(GridLayoutBuilder.blank()
                .withMargins(0, 0)
                .build());
        dialogArea.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, true)
                .build());
        createTabs(dialogArea);
        return dialogArea;
    }

    /**
     * Creates tabbed interface with general settings and advanced options.
     */
    private void createTabs(Composite parent) {
        Composite tabContainer = new Composite(parent, SWT.NONE);
        tabContainer.setLayout(GridLayoutBuilder.blank()
                .withMarginSides(14, 14, 14, 0)
                .withSpacing(-1, 10)
                .build());
        // The 475 width hint matches the scaled minimum shell width set in configureShell.
        tabContainer.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, true)
                .withHint(475, SWT.DEFAULT)
                .build());

        TabPanel tabPanel = new TabPanel(tabContainer, true);
        tabPanel.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, true)
                .build());

        // Create General tab
        CTabItem generalTab = new CTabItem(tabPanel.getFolder(), SWT.NONE);
        generalTab.setText("General export settings");
        Composite generalContent = createGeneralTab(tabPanel.getFolder());
        generalTab.setControl(generalContent);
        // Selecting the General tab makes the dialog always open on it, whichever tabs exist.
        tabPanel.getFolder().setSelection(generalTab);

        // When ROBO is enabled the Advanced tab is never built. showDataMasking and
        // showIncrementalExecution then keep the values copied from the config, because no radio
        // buttons exist to change them.
        if (!Features.ROBO.isEnabled()) {
            // Create Advanced tab
            CTabItem advancedTab = new CTabItem(tabPanel.getFolder(), SWT.NONE);
            advancedTab.setText("Advanced features");
            Composite advancedContent = createAdvancedTab(tabPanel.getFolder());
            advancedTab.setControl(advancedContent);
        }
    }

    /**
     * Creates the general settings tab with all primary configuration options.
     */
    private Composite createGeneralTab(Composite parent) {
        // Sections are stacked top to bottom in the order they are created below, with separators
        // only before the replacement and performance sections.
        Composite content = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = GridLayoutBuilder.blank()
                .withMarginSides(15, 15, 5, 25)
                .withSpacing(-1, 10)
                .build();
        content.setLayout(gridLayout);
        content.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, true)
                .build());

        // Default path section
        createDefaultPathSection(content);

        // File name placeholder section
        createFileNameSection(content);

        // Update target path on source change section
        createUpdateTargetSection(content);

        // Invalid character replacement section
        LayoutUtils.addSeparator(content);
        createReplacementSection(content);

        // Performance section
        LayoutUtils.addSeparator(content);
        createPerformanceSection(content);

        return content;
    }

    private void createDefaultPathSection(Composite parent) {
        Label pathLabel = new Label(parent, SWT.NONE);
        pathLabel.setText("Target folder for new export units");
        pathLabel.setFont(FontUtils.getFont(
                FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));

        // Captures the path before any edit, so the third supplier below keeps returning the value
        // loaded from the config even after defaultPath changes.
        final String oldDefault = defaultPath;

        // The first callback stores typed text into defaultPath. The second opens a directory
        // chooser starting at the current defaultPath; on cancel it returns null and leaves
        // defaultPath unchanged.
        pathField = new PathChooserField(parent,
                (String path) -> defaultPath = path,
                () -> {
                    DirectoryDialogWrapper dialog = new DirectoryDialogWrapper(getShell(), "Select Default Output Directory")
                            .withPath(defaultPath);
                    String selectedDirectory = dialog.open();
                    if (selectedDirectory != null) {
                        defaultPath = selectedDirectory;
                    }
                    return selectedDirectory;
                }, () -> oldDefault);

        pathField.setPath(defaultPath);
        // Each path change re-runs updateButtonStates, so an invalid path immediately disables Set
        // as default and OK. The listener is added after setPath, so the initial value does not
        // trigger it.
        pathField.addChangeListener(e -> updateButtonStates());
    }

    private void createFileNameSection(Composite parent) {
        Label nameLabel = new Label(parent, SWT.NONE);
        nameLabel.setText("File name for new file-based export units");
        nameLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));

        Label descLabel = new Label(parent, SWT.WRAP);
        descLabel.setText(getFileNameHelpText());
        descLabel.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, false).build());

        // File name text field with "+" button
        Composite nameContainer = new Composite(parent, SWT.NONE);
        nameContainer.setLayout(GridLayoutBuilder.blank()
                .withMargins(0, 0)
                .withColumns(3)
                .build());
        nameContainer.setLayoutData(GridDataBuilder.blank()
                .withGrab(true, false)
                .withAlignment(SWT.FILL, SWT.FILL).build());

        fileNameText = new Text(nameContainer, SWT.BORDER);
        fileNameText.setLayoutData(GridDataBuilder.standard()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, false).build());
        // The modify listener is attached before setText, and SWT Text sends a Modify event on
        // setText, so FileNameChangeListener also runs once for the initial name.
        fileNameText.addModifyListener(new FileNameChangeListener(this));
        if (defaultFileName != null) {
            fileNameText.setText(defaultFileName);
        }

        // A pop-up menu owned by the shell. ToolItemMenuListener shows it just below the drop-down
        // tool item, at the item's left edge converted to display coordinates.
        Menu menu = new Menu(this.getShell());

        MenuItem sourceItem = new MenuItem(menu, SWT.NONE);
        // Each menu label shows the placeholder token it stands for; each item's listener receives
        // the dialog so it can work on fileNameText and defaultFileName.
        sourceItem.setText("Export source - " + ExportPlaceholders.EXPORT_SOURCE);
        sourceItem.addSelectionListener(new SourceMenuListener(this));

        MenuItem dateTimeItem = new MenuItem(menu, SWT.NONE);
        dateTimeItem.setText("Date and time - " + ExportPlaceholders.DATETIME);
        dateTimeItem.addSelectionListener(new TimestampMenuListener(this));

        MenuItem dateItem = new MenuItem(menu, SWT.NONE);
        dateItem.setText("Date - " + ExportPlaceholders.DATE);
        dateItem.addSelectionListener(new DateMenuListener(this));

        MenuItem timeItem = new MenuItem(menu, SWT.NONE);
        timeItem.setText("Time - " + ExportPlaceholders.TIME);
        timeItem.addSelectionListener(new TimeMenuListener(this));

        // Clear all gets its own listener, like the placeholder items, rather than sharing one.
        MenuItem clearAll = new MenuItem(menu, SWT.NONE);
        clearAll.setText("Clear all");
        clearAll.addSelectionListener(new ClearMenuListener(this));

        ToolBar toolBar = (ToolBar) WidgetFactory.TOOLBAR.create(nameContainer);
        ToolItem item = new ToolItem(toolBar, SWT.DROP_DOWN);
        item.setImage(IconLoader.getImage(IconKeys.PlaceholderAdd));
        item.addSelectionListener(new ToolItemMenuListener(this, item, menu));
    }

    private String getFileNameHelpText() {
        // Leaving the name empty is documented here as a fallback to the source name, which is why
        // isValidFileName accepts an empty string.
        return "New export units will use this as the default file name. By leaving this empty, " +
                AppInfo.getProductName() + " will use the name of the source as the default instead.";
    }

    private void createUpdateTargetSection(Composite parent) {
        Label updateLabel = new Label(parent, SWT.NONE);
        updateLabel.setText("Update target path on source change");
        updateLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));

        // Create sub-composite for this section
        Composite subComposite = new Composite(parent, SWT.NONE);
        subComposite.setLayout(GridLayoutBuilder.blank()
                .withMargins(0, 0)
                .withSpacing(-1, 5)
                .build());
        subComposite.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, false).build());

        Label helpLabel = new Label(subComposite, SWT.WRAP);
        helpLabel.setText("This option defines whether the target path of an export unit is " +
                "automatically updated when its source is changed.");
        helpLabel.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, false)
                .build());

        // All three radios share one parent composite, so SWT lets the user select only one of
        // them at a time.
        Button askNextTime = new Button(subComposite, SWT.RADIO);
        Button alwaysUpdate = new Button(subComposite, SWT.RADIO);
        Button neverUpdate = new Button(subComposite, SWT.RADIO);
        
        askNextTime.setText("Always ask");
        askNextTime.addSelectionListener(new AlwaysAskListener(this));
        alwaysUpdate.setText("Always update target path");
        alwaysUpdate.addSelectionListener(new AlwaysUpdateListener(this));
        neverUpdate.setText("Never update target path");
        neverUpdate.addSelectionListener(new NeverUpdateListener(this));
        // Exactly one radio is preselected for each known mode. For any other value the default
        // branch leaves all three unselected.
        switch (targetUpdateMode) {
            case ASK_NEXT_TIME:
                askNextTime.setSelection(true);
                alwaysUpdate.setSelection(false);
                neverUpdate.setSelection(false);
                break;
            case ALWAYS_UPDATE:
                askNextTime.setSelection(false);
                alwaysUpdate.setSelection(true);
                neverUpdate.setSelection(false);
                break;
            case NEVER_UPDATE:
                askNextTime.setSelection(false);
                alwaysUpdate.setSelection(false);
                neverUpdate.setSelection(true);
                break;
            default:
                break;
        }
    }

    private void createReplacementSection(Composite parent) {
        // Invalid character replacement section
        Label replaceLabel = new Label(parent, SWT.NONE);
        replaceLabel.setText("Replace OS reserved characters");
        replaceLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));

        // Create sub-composite for this section
        Composite subComposite = new Composite(parent, SWT.NONE);
        subComposite.setLayout(GridLayoutBuilder.blank()
                .withMargins(0, 0)
                .withSpacing(-1, 5)
                .build());
        subComposite.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, false).build());

        Label helpLabel = new Label(subComposite, SWT.WRAP);
        helpLabel.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, false)
                .build());
        helpLabel.setText("Certain characters are reserved by the Operating System and may cause issues " +
                "if present in the name of a file. " + AppInfo.getProductName() +
                " replaces them in database and collection names when exporting " +
                "from Server, Database, Collections, Views, GridFS buckets or System " +
                "collections with the following:");

        // Single-character box for the replacement used in place of OS-reserved characters in
        // names.
        replacementCharField = new Text(subComposite, SWT.BORDER | SWT.CENTER);
        // The initial value is set before the verify listener is attached, so it is not filtered.
        // SWT rejects a null string here, so invalidCharReplacement must be non-null.
        replacementCharField.setText(invalidCharReplacement);
        replacementCharField.setTextLimit(1);
        replacementCharField.setLayoutData(GridDataBuilder.blank().withHint(20, SWT.DEFAULT)
                .withAlignment(SWT.LEFT, SWT.FILL)
                .withGrab(false, false)
                .build());
        // Rejects any insertion whose text contains an invalid file-name character. For example,
        // typing the reserved character ':' is dropped, while typing '_' is allowed.
        replacementCharField.addVerifyListener(e -> {
            e.doit = !FileNameUtils.containsInvalidChars(e.text);
        });
        // Mirrors every accepted change into the field. Deleting the character stores an empty
        // string, not null.
        replacementCharField.addModifyListener(e -> {
            invalidCharReplacement = replacementCharField.getText();
        });
    }

    private void createPerformanceSection(Composite parent) {
        Label performanceLabel = new Label(parent, SWT.NONE);
        performanceLabel.setText("Export performance");
        performanceLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));

        Composite performanceSubComposite = new Composite(parent, SWT.NONE);
        performanceSubComposite.setLayout(GridLayoutBuilder.blank()
                .withMargins(0, 0)
                .withSpacing(-1, 5)
                .build());
        performanceSubComposite.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, false).build());

        disableCursorTimeoutButton = new Button(performanceSubComposite, SWT.CHECK);
        disableCursorTimeoutButton.setText("Disable cursor timeout");
        // The checkbox starts from the config value; CursorTimeoutListener is handed the dialog to
        // react to later clicks.
        disableCursorTimeoutButton.setSelection(disableCursorTimeout);
        disableCursorTimeoutButton.addSelectionListener(new CursorTimeoutListener(this));

        Label timeoutHelpLabel = new Label(performanceSubComposite, SWT.WRAP);
        timeoutHelpLabel.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, false)
                .build());
        timeoutHelpLabel.setText("This option ensures a cursor never times out in the middle of an " +
                "export operation. Uncheck this if you encounter issues with " +
                "zombie cursors after exporting.");
    }

    /**
     * Creates the advanced features tab for optional features like Data Masking.
     */
    private Composite createAdvancedTab(Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = GridLayoutBuilder.blank()
                .withMarginSides(15, 15, 5, 25)
                .withSpacing(-1, 10)
                .build();
        content.setLayout(gridLayout);
        content.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, true)
                .build());

        // Data Masking section
        Composite maskingComposite = new Composite(content, SWT.NONE);
        maskingComposite.setLayout(GridLayoutBuilder.blank()
                .withMargins(0, 0)
                .withSpacing(-1, 10)
                .build());
        maskingComposite.setLayoutData(GridDataBuilder.standard()
                .withGrab(true, false).build());

        Label maskingLabel = new Label(maskingComposite, SWT.NONE);
        maskingLabel.setText("Data Masking integration");
        maskingLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));

        // The info box appears only when the license lacks the feature. The masking radio buttons
        // below are still created either way.
        if (!AppInfo.hasFeature(FeatureName.DATA_MASKING)) {
            Group notAvailableGroup = new Group(maskingComposite, SWT.NONE);
            notAvailableGroup.setLayout(GridLayoutBuilder.blank().build());
            notAvailableGroup.setLayoutData(GridDataBuilder.standard()
                    .withGrab(true, false).build());

            Label infoIcon = new Label(notAvailableGroup, SWT.NONE);
            infoIcon.setText("");
            infoIcon.setImage(IconLoader.getImage(IconKeys.Info));
            infoIcon.setLayoutData(GridDataBuilder.blank()
                    .withAlignment(SWT.FILL, SWT.TOP)
                    .build());

            Link infoText = new Link(notAvailableGroup, SWT.WRAP);
            infoText.setText("Data masking is an Ultimate-only feature. " +
                    "To learn more about our Ultimate license, " +
                    "get in touch with our Sales team at " +
                    ActivationLinks.SALES_CONTACT.toLinkText() + ".");
            // LayoutUtils.addLinkListener is applied to the sales link text, the same way as for
            // the incremental-execution notice below.
            LayoutUtils.addLinkListener(infoText);
            infoText.setLayoutData(GridDataBuilder.standard()
                    .withAlignment(SWT.FILL, SWT.BEGINNING)
                    .withGrab(true, false)
                    .build());
        }

        Label maskingInfoLabel = new Label(maskingComposite, SWT.WRAP);
        maskingInfoLabel.setText("Show Data Masking panel for each export unit. Having it hidden will " +
                "disable the feature.");
        maskingInfoLabel.setLayoutData(GridDataBuilder.standard()
                .withGrab(true, false).build());

        // Radio buttons for show/hide options
        Button showMasking = new Button(maskingComposite, SWT.RADIO);
        showMasking.setText("Show Data Masking options");
        // Exactly one of the pair starts selected, taken from the boolean: true selects Show,
        // false selects Hide.
        showMasking.setSelection(this.showDataMasking);

        Button hideMasking = new Button(maskingComposite, SWT.RADIO);
        hideMasking.setText("Hide Data Masking options");
        hideMasking.setSelection(!this.showDataMasking);

        showMasking.addSelectionListener(new ShowMaskingListener(this));
        hideMasking.addSelectionListener(new HideMaskingListener(this));

        LayoutUtils.addSeparator(content);

        // Incremental Execution section
        Composite incrementalComposite = new Composite(content, SWT.NONE);
        incrementalComposite.setLayout(GridLayoutBuilder.blank()
                .withMargins(0, 0)
                .withSpacing(-1, 10)
                .build());
        incrementalComposite.setLayoutData(GridDataBuilder.standard()
                .withGrab(true, true).build());

        Label incrementalLabel = new Label(incrementalComposite, SWT.NONE);
        incrementalLabel.setText("Incremental Execution");
        incrementalLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));

        // Same layout as the masking notice, shown only when the license lacks incremental
        // execution.
        if (!AppInfo.hasFeature(FeatureName.PYLO)) {
            Group notAvailableGroup2 = new Group(incrementalComposite, SWT.NONE);
            notAvailableGroup2.setLayout(GridLayoutBuilder.blank().withEqualWidth(false).build());
            notAvailableGroup2.setLayoutData(GridDataBuilder.blank()
                    .withAlignment(SWT.FILL, SWT.FILL)
                    .withGrab(true, false).build());

            Label infoIcon2 = new Label(notAvailableGroup2, SWT.NONE);
            infoIcon2.setText("");
            infoIcon2.setImage(IconLoader.getImage(IconKeys.Info));
            infoIcon2.setLayoutData(GridDataBuilder.blank()
                    .withAlignment(SWT.FILL, SWT.TOP)
                    .build());

            Link infoText2 = new Link(notAvailableGroup2, SWT.WRAP);
            infoText2.setText("Incremental execution is an Ultimate-only feature. " +
                    "To learn more about our Ultimate license, " +
                    "get in touch with our Sales team at " +
                    ActivationLinks.SALES_CONTACT.toLinkText() + ".");
            LayoutUtils.addLinkListener(infoText2);
            infoText2.setLayoutData(GridDataBuilder.standard()
                    .withAlignment(SWT.FILL, SWT.BEGINNING)
                    .withGrab(true, false)
                    .build());
        }

        Label incrementalInfoLabel = new Label(incrementalComposite, SWT.WRAP);
        incrementalInfoLabel.setText("Show Incremental Execution panel for each export unit. Having it " +
                "hidden will disable the feature.");
        incrementalInfoLabel.setLayoutData(GridDataBuilder.blank()
                .withAlignment(SWT.FILL, SWT.FILL)
                .withGrab(true, false).build());

        // Radio buttons for show/hide options
        Button showIncremental = new Button(incrementalComposite, SWT.RADIO);
        showIncremental.setText("Show Incremental Execution");
        showIncremental.setSelection(this.showIncrementalExecution);

        Button hideIncremental = new Button(incrementalComposite, SWT.RADIO);
        hideIncremental.setText("Hide Incremental Execution");
        hideIncremental.setSelection(!this.showIncrementalExecution);

        showIncremental.addSelectionListener(new ShowIncrementalListener(this));
        // Unlike the show listener, the hide listener is also given both radio buttons.
        hideIncremental.addSelectionListener(new HideIncrementalListener(this, hideIncremental, showIncremental));

        return content;
    }

    @Override
    protected boolean isResizable() {
        // The size is fixed; configureShell sets the scaled minimum of 475 x 675.
        return false;
    }

    /**
     * Builds the settings object from current dialog values.
     *
     * @return New ExportConfig with current settings
     */
    public ExportConfig buildSettings() {
        // Builds the result from fields, not widgets, so it still works after the dialog has
        // closed and its controls are disposed. The argument order must match the ExportConfig
        // constructor, which differs from the field declaration order.
        return new ExportConfig(
                defaultPath,
                invalidCharReplacement,
                disableCursorTimeout,
                defaultFileName,
                showIncrementalExecution,
                targetUpdateMode,
                showDataMasking
        );
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // Scaling adjusts the 475 x 675 minimum to the display, so the layout hints keep fitting
        // on high-DPI screens.
        newShell.setMinimumSize(LayoutUtils.scaleWidth(475), LayoutUtils.scaleHeight(675));
    }

    final void moveCursorToEnd() {
        // Setting the selection to a single offset equal to the text length collapses any
        // selection and puts the caret after the last character.
        fileNameText.setSelection(fileNameText.getText().length());
    }

    /**
     * Checks are applied in order: null or a disposed name box gives false; "" gives true; "   "
     * gives false; "report." and "report " give false; then any invalid character, then any
     * reserved name, gives false. For example, "data_2024" passes every check and returns true.
     */
    final boolean isValidFileName(String fileName) {
        if (LayoutUtils.isDisposed(fileNameText) || fileName == null) {
            return false;
        }

        // empty is valid
        if (fileName.isEmpty()) {
            return true;
        }

        // whitespace-only is invalid
        if (fileName.isBlank()) {
            return false;
        }

        if (fileName.endsWith(".") || fileName.endsWith(" ")) {
            return false;
        }

        // Check for invalid characters using the common method
        if (FileNameUtils.containsInvalidChars(fileName)) {
            return false;
        }

        return !FileNameUtils.containsReservedName(fileName);
    }

    /**
     * Updates the enabled state of buttons based on current dialog state.
     */
    final void updateButtonStates() {
        // Returns early while either button is missing or disposed, for example during
        // construction or after the dialog closes.
        if (LayoutUtils.isDisposed(setDefaultButton) || LayoutUtils.isDisposed(okButton)) {
            return;
        }

        // Both buttons always share one state. For example, with an invalid path both are disabled
        // even when canSetDefault is true.
        setDefaultButton.setEnabled(pathField.isValid() && canSetDefault);
        okButton.setEnabled(pathField.isValid() && canSetDefault);
    }

    /**
     * Builds context-specific help text for the path field.
     */
    private String buildPathHelpText() {
        // The Windows text adds rules for a trailing space or dot and for reserved words. Every
        // Windows line ends with a newline, while the other text has no trailing newline.
        final String invalidChars = FileNameUtils.getInvalidCharsList() + "\n";
        if (OsUtils.isWindows()) {
            return "The path can't contain any of the following characters: " + invalidChars +
                    "The path can't contain ended with space or dot\n" +
                    "The path can't consist of whitespace(s)\n" +
                    "The path can't contain any OS reserved words\n";
        } else {
            return "The path can't contain any of the following characters: " + invalidChars +
                    "The path can't consist of whitespace(s)";
        }
    }
}
