/*
 * Builds the mongo tools settings area. It stacks a mongorestore selector, a separator and a
 * mongodump selector, and exposes each selector's chosen ToolSpec through getters and setters. At
 * construction it starts a background task that looks up the bundled tools and asks each one for
 * its version. The results then go back to the UI thread, where they are written into the
 * bundled-option labels. Enabling and resetting are passed on to both selectors.
 */
package t3.utils.connman.mongotools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.c.MongoDumpTool;
import t3.c.MongoRestoreTool;
import t3.utils.BackgroundTask;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.table.TabPanel;
import t3.utils.au.ToolDefault;
import t3.utils.au.ToolLookup;
import t3.utils.au.ToolSpec;
import t3.utils.connman.k.ToolVersionInfo;

public class MongoToolsContainer extends Composite {

    /**
     * Used for every bundled-tool lookup made by this container, including the version query and
     * getDumpTool or getRestoreTool.
     */
    private final ToolDefault defaultTool = ToolDefault.DEFAULT;
    private TabPanel unusedLayoutHandle;
    private ToolSelector dumpPanel;
    private ToolSelector restorePanel;

    public MongoToolsContainer(Composite parent) {
        super(parent, SWT.NONE);
        createControls();
        // Must run after createControls, because the UI callback in updateVersions dereferences
        // dumpPanel and restorePanel.
        updateVersions(this.defaultTool);
    }

    /**
     * Each tool is queried in its own try block, so a failure with mongodump still lets
     * mongorestore be queried. A failed lookup or version query is logged at debug level and
     * leaves that entry null.
     */
    private ToolVersions collectVersions(ToolDefault defaultTool) {
        ToolVersionInfo dumpVersionInfo = null;
        ToolVersionInfo restoreVersionInfo = null;

        try {
            ToolSpec tool = ToolLookup.getBundled("mongodump", defaultTool);
            dumpVersionInfo = MongoDumpTool.createDump(tool.getExecutable(), tool.getVersionString()).queryVersion();
        } catch (Exception e) {
            Logger.debug(e);
        }
        try {
            ToolSpec tool = ToolLookup.getBundled("mongorestore", defaultTool);
            restoreVersionInfo = MongoRestoreTool.createRestore(tool.getExecutable(), tool.getVersionString()).queryVersion();
        } catch (Exception e) {
            Logger.debug(e);
        }

        return new ToolVersions(dumpVersionInfo, restoreVersionInfo);
    }

    private void updateVersions(ToolDefault defaultTool) {
        // The version query starts external executables, so it runs off the UI thread. Only widget
        // updates go through runOnUiThread.
        new BackgroundTask(() -> {

            ToolVersions versions = collectVersions(defaultTool);

            LayoutUtils.runOnUiThread(() -> {
                // A null entry passes null, which leaves the label without a version part (see
                // buildBundledLabel).
                dumpPanel.updateBundledVersion(versions.dumpVersion == null ? null : versions.dumpVersion.getVersion());
                restorePanel.updateBundledVersion(versions.restoreVersion == null ? null : versions.restoreVersion.getVersion());
            });

        }, "MongoToolsContainer::updateVersions").start();
    }

    private void createControls() {
        final GridLayoutBuilder layout = GridLayoutBuilder.tight().withMarginSides(-1, 10);
        setLayout(layout.build());
        final GridData data = GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL)
                .grab(true, true).create();
        setLayoutData(data);

        // mongorestore - tab
        {
            // Restore is created first, so it appears above the separator and dump appears below
            // it in the single-column grid.
            this.restorePanel = ToolSelector.createRestoreSelector(this);
        }

        final Composite separator = new Composite(this, SWT.NONE);
        // Ten pixels of top margin put space between the restore panel and the separator line.
        separator.setLayout(GridLayoutBuilder.tight().withMargins(5, 5).withExtendedMargins(0, 0, 10, 0).build());
        separator.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        LayoutUtils.styleAsSeparator(separator);

        // mongodump - tab
        {
            this.dumpPanel = ToolSelector.createDumpSelector(this);
        }
    }

    public void onDefaultToolChanged(ToolDefault defaultTool) {
    }

    public ToolDefault getDefaultTool() {
        return defaultTool;
    }

    public void setDumpTool(final ToolSpec tool) {
        this.dumpPanel.setSelectedTool(tool);
    }

    public void setRestoreTool(final ToolSpec tool) {
        this.restorePanel.setSelectedTool(tool);
    }

    public ToolSpec getRestoreTool() {
        // The returned tool depends on the selected radio button and may be null when none is
        // selected, for example after reset.
        return this.restorePanel.getSelectedTool(defaultTool);
    }

    public ToolSpec getDumpTool() {
        return this.dumpPanel.getSelectedTool(this.defaultTool);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The container's own enabled state is not changed. Only the two selector panels are
        // enabled or disabled.
        this.restorePanel.setEnabled(enabled);
        this.dumpPanel.setEnabled(enabled);
    }

    public void reset() {
        restorePanel.reset();
        dumpPanel.reset();
    }
}
