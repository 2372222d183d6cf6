/*
 * Builds one panel for a single mongo tool, named by toolName. The panel offers three radio
 * options: the bundled executable, the one found on PATH, or a custom path typed in or browsed
 * for. The listener classes in this package share the package-private buttons and pathText, and
 * call back into setPathEnabled to keep the path field and browse toolbar usable only while the
 * custom option is active. getSelectedTool turns the current radio state into a ToolSpec through
 * ToolLookup, and setSelectedTool does the reverse.
 */
package t3.utils.connman.mongotools;

import com.google.common.base.Strings;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.AppInfo;
import t3.utils.OsUtils;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.table.WidgetFactory;
import t3.utils.au.BundledTool;
import t3.utils.au.CustomPathTool;
import t3.utils.au.SystemPathTool;
import t3.utils.au.ToolDefault;
import t3.utils.au.ToolLookup;
import t3.utils.au.ToolSpec;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;

/**
 * Panel containing the option to choose from: use the mongo tool bundled with
 * the application, from the PATH and from a custom location
 */
public class ToolSelector {

    /**
     * Used as the panel title, in the radio labels, and as the key for every ToolLookup call.
     */
    private final String toolName;

    private Composite panel;
    private Button bundledButton;
    /**
     * Package-private so BrowseExecutableListener can switch the radio selection after a file is
     * picked.
     */
    Button systemPathButton;
    Button customPathButton;
    private ToolBar toolBar;
    private ToolItem browseItem;
    private Composite customPathComposite;
    /**
     * Enabled only while the custom path option is active; its text is read by getSelectedTool.
     */
    Text pathText;

    protected ToolSelector(Composite parent, String toolName) {
        // An invalid name throws before any widget is created, so no half-built panel is left in
        // the parent.
        if (Strings.isNullOrEmpty(toolName))
            throw new RuntimeException("toolName cannot be null or empty");
        this.toolName = toolName;
        createContents(parent);
    }

    public Composite createContents(Composite parent) {

        final GridData groupGridData = GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create();

        final GridLayoutBuilder groupLayout = GridLayoutBuilder.tight().withMarginSides(-1, 0);

        panel = new Composite(parent, SWT.NONE);
        panel.setLayout(groupLayout.build());
        panel.setLayoutData(groupGridData);

        final Composite titleComposite = new Composite(panel, SWT.NONE);
        {
            GridLayoutBuilder layoutBuilder = GridLayoutBuilder.tight().withMargins(5, 5);
            titleComposite.setLayout(layoutBuilder.build());
            titleComposite.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

            Label titleLabel = new Label(titleComposite, SWT.NONE);
            titleLabel.setText(StringUtils.capitalize(this.toolName));
            titleLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        }

        final Composite pathPanel = new Composite(panel, SWT.NONE);
        {
            // Two columns let the bundled radio share its row with the info toolbar. Every other
            // row spans both columns.
            GridLayoutBuilder layoutBuilder = GridLayoutBuilder.tight()
                    .withMargins(5, 5)
                    .withMarginSides(5, 5)
                    .withColumns(2);

            pathPanel.setLayout(layoutBuilder.build());
            pathPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        }

        // (1) Bundled mongo tools
        this.bundledButton = new Button(pathPanel, SWT.RADIO);

        // The label starts without a version; updateBundledVersion fills the version in later.
        this.bundledButton.setText(buildBundledLabel(null));
        this.bundledButton.addSelectionListener(new BundledToolListener(this));

        final boolean bundledMongoToolsAvailable = ToolLookup.isBundledAvailable(this.toolName);

        // When no bundled tool exists, the radio is disabled and takes one column, and an info
        // item in the second column explains why.
        if (!bundledMongoToolsAvailable) {
            this.bundledButton.setEnabled(false);
            this.bundledButton.setLayoutData(GridDataBuilder.swtDefaults().create());
            final ToolBar toolBar = (ToolBar) WidgetFactory.TOOLBAR.createWidget(pathPanel);
            final GridData toolBarGridData = GridDataBuilder.fillDefaults()
                    .align(SWT.END, SWT.CENTER)
                    .grab(false, false)
                    .create();
            toolBar.setLayoutData(toolBarGridData);

            ToolItem infoItem = new ToolItem(toolBar, SWT.PUSH);
            infoItem.setImage(IconLoader.loadIcon(IconKeys.Info));
            infoItem.addSelectionListener(new InfoButtonListener(this, pathPanel, toolBar));
        } else {
            this.bundledButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
        }

        // (2) System path
        this.systemPathButton = new Button(pathPanel, SWT.RADIO);
        this.systemPathButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
        this.systemPathButton.setText("Use the '" + this.toolName + "' executable found on the 'PATH' environment variable");
        this.systemPathButton.addSelectionListener(new SystemPathListener(this));

        // (3) Custom path
        this.customPathButton = new Button(pathPanel, SWT.RADIO);
        this.customPathButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
        this.customPathButton.setText("Use the following '" + this.toolName + "' executable:");

        this.customPathComposite = new Composite(pathPanel, SWT.NONE);
        this.customPathComposite.setLayout(GridLayoutBuilder.blank().withColumns(2).withMargins(0, 0).build());
        this.customPathComposite.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).grab(true, false).align(SWT.FILL, SWT.FILL).create());

        this.pathText = (Text) WidgetFactory.TEXT.createWidget(this.customPathComposite);

        this.pathText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        // The path field and its browse toolbar start disabled because no radio option is selected
        // yet.
        this.pathText.setEnabled(false);

        this.customPathButton.addSelectionListener(new CustomPathListener(this));

        this.toolBar = (ToolBar) WidgetFactory.TOOLBAR.createWidget(this.customPathComposite);
        this.toolBar.setLayoutData(GridDataBuilder.fillDefaults().create());

        this.browseItem = new ToolItem(this.toolBar, SWT.PUSH);
        this.browseItem.setImage(IconLoader.loadIcon(IconKeys.FilePicker));
        // The dialog is parented to the shell of the composite passed to createContents, not to
        // this panel.
        this.browseItem.addSelectionListener(new BrowseExecutableListener(this, parent));

        toolBar.setEnabled(false);

        return panel;
    }

    private String buildBundledLabel(String version) {
        // For example, version "4.2" yields "Use the 'mongodump' executable (ver. 4.2) bundled
        // with " followed by the full application name. A null or empty version drops the
        // parenthesised part.
        return "Use the '" + toolName + "' executable " +
                (Strings.isNullOrEmpty(version) ? "" : "(ver. " + version + ") ") +
                "bundled with " + AppInfo.getFullName();
    }

    public void updateBundledVersion(String version) {
        // The version arrives asynchronously from MongoToolsContainer's background task, so the
        // widgets may already be disposed by then.
        if (!bundledButton.isDisposed() && !panel.isDisposed()) {
            this.bundledButton.setText(buildBundledLabel(version));
            // The label's length changes, so the layout is recomputed all the way down to resize
            // the radio button.
            panel.layout(true, true);
        }
    }

    /**
     * Called by the radio listeners, setSelectedTool, setEnabled and reset to keep the path field
     * and browse toolbar in step.
     */
    final void setPathEnabled(boolean enabled) {
        this.pathText.setEnabled(enabled);
        this.toolBar.setEnabled(enabled);

        // On Linux the browse icon is switched to its disabled variant by hand
        if (OsUtils.isLinux()) {
            // Swaps in a greyed copy of the normal icon when the item is disabled, once. Otherwise
            // it reloads the normal icon and disposes the greyed copy.
            Image icon = IconLoader.loadIcon(IconKeys.FilePicker);
            // ToolItem.isEnabled also checks the parent toolbar, so it reflects the setEnabled
            // call just above. The image is compared by identity with the instance loadIcon
            // returns.
            if (!browseItem.isEnabled() && browseItem.getImage() == icon) {
                this.browseItem.setImage(LayoutUtils.toDisabledImage(icon));
            } else if (browseItem.isEnabled() && browseItem.getImage() != icon) {
                Image greyed = browseItem.getImage();
                this.browseItem.setImage(icon);
                // Disposed right after it is replaced, because the greyed copy is created here and
                // nothing else holds it.
                greyed.dispose();
            }
        }
    }

    /**
     * Only the matching radio is selected. The path field is enabled and filled only for a custom
     * path tool.
     */
    public void setSelectedTool(final ToolSpec tool) {
        if (tool instanceof BundledTool) {
            this.bundledButton.setSelection(true);
        } else if (tool instanceof SystemPathTool) {
            this.systemPathButton.setSelection(true);
        } else if (tool instanceof CustomPathTool) {
            this.customPathButton.setSelection(true);
            setPathEnabled(true);
            this.pathText.setText(tool.getPath());
        } else {
            this.bundledButton.setSelection(true);
        }
    }

    ToolSpec getSelectedTool(ToolDefault defaultTool) {
        // Radio buttons are checked in a fixed order: bundled, then PATH, then custom. The first
        // selected one decides the result, and null is returned when none is selected.
        if (this.bundledButton.getSelection()) {
            return ToolLookup.getBundled(this.toolName, defaultTool);
        } else if (this.systemPathButton.getSelection()) {
            return ToolLookup.getFromPath(this.toolName);
        } else if (this.customPathButton.getSelection()) {
            // The text is passed exactly as typed, even when it is empty.
            return ToolLookup.getCustom(this.toolName, this.pathText.getText());
        } else {
            return null;
        }
    }

    static ToolSelector createDumpSelector(Composite parent) {
        return new ToolSelector(parent, "mongodump");
    }

    static ToolSelector createRestoreSelector(Composite parent) {
        return new ToolSelector(parent, "mongorestore");
    }

    public void setEnabled(boolean enabled) {
        // The bundled radio can be enabled only when a bundled tool exists, whatever the requested
        // state.
        final boolean toolAvailable = ToolLookup.isBundledAvailable(this.toolName);
        this.bundledButton.setEnabled(toolAvailable && enabled);
        this.customPathButton.setEnabled(enabled);
        // The path field stays disabled unless the custom option is both selected and the panel is
        // enabled.
        this.setPathEnabled(this.customPathButton.getSelection() && enabled);
        this.systemPathButton.setEnabled(enabled);
    }

    /**
     * Leaves no radio selected, so getSelectedTool returns null until the user or setSelectedTool
     * picks one.
     */
    public void reset() {
        bundledButton.setSelection(false);
        systemPathButton.setSelection(false);
        customPathButton.setSelection(false);
        pathText.setText("");
        bundledButton.setSelection(false);
        setPathEnabled(false);
    }
}
