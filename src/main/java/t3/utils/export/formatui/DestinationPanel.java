/*
 * Shows and edits where one export unit writes: a path chooser for file formats, or a label with a
 * collection picker when the unit exports to a collection. A valid typed or browsed path becomes a
 * normalized FileTarget, and a collection chosen in the target dialog becomes the target; both
 * then run the change callback. setUnit shows the current target, and the updating flag keeps that
 * programmatic write from looping back into the path listener.
 */
package t3.utils.export.formatui;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

import t3.utils.export.ExportFiles;
import t3.utils.export.ExportSettings;
import t3.utils.export.dialog.CollectionRole;
import t3.utils.export.dialog.ExportTargetDialog;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.target.ExportTarget;
import t3.utils.export.target.FileTarget;
import t3.utils.export.ui.format.ExportPaths;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.gui.PathChooserField;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * A unit's target: the file (a folder for a dump) to write, or for an export to another
 * collection the collection picked in the target dialog.
 */
public class DestinationPanel extends Composite {
    private ExportUnit unit;
    private final Supplier settingsSupplier;
    private final Runnable onChange;
    private PathChooserField pathField;
    private Label collectionLabel;
    /**
     * True only while setUnit writes the path field, so the field's listener does not treat that
     * write as a user edit and rewrite the target.
     */
    private boolean updating;

    public DestinationPanel(Composite parent, ExportUnit unit, Supplier settingsSupplier, Runnable onChange) {
        super(parent, SWT.NONE);
        this.unit = unit;
        this.settingsSupplier = settingsSupplier;
        this.onChange = onChange;
        setLayout(GridLayoutBuilder.blank().withMargins(0, 0).withColumns(2).build());
        setLayoutData(GridDataBuilder.create().withGrab(true, false).build());
        Label title = new Label(this, SWT.NONE);
        title.setText("Export target");
        title.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        title.setLayoutData(GridDataBuilder.create().withSpan(2, 1).build());
        // Exactly one of pathField and collectionLabel is created, and setUnit relies on that to
        // pick which one to update.
        if (unit.getFormat() == ExportFormat.COLLECTION) {
            collectionLabel = new Label(this, SWT.NONE);
            collectionLabel.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());
            Button choose = new Button(this, SWT.PUSH);
            choose.setText("Choose target collection...");
            choose.addListener(SWT.Selection, e -> chooseCollection());
        } else {
            pathField = new PathChooserField(this, path -> {
                // The listener only runs after the constructor has assigned pathField; invalid
                // paths are ignored and leave the target as it was.
                if (!updating && pathField.isValid()) {
                    this.unit.setTarget(new FileTarget(ExportFiles.normalize(Paths.get(path))));
                    onChange.run();
                }
            }, this::browse, this::defaultPath);
            pathField.setLayoutData(GridDataBuilder.create().withGrab(true, false).withSpan(2, 1).build());
        }
        // Shows the unit's initial target through the same path as later updates.
        setUnit(unit);
    }

    private String browse() {
        Path current = unit.getTarget() != null ? unit.getTarget().getPath() : null;
        // A dump target is a folder, so a folder dialog is used; SWT dialogs return null on
        // cancel.
        if (unit.getFormat() == ExportFormat.MONGODUMP) {
            DirectoryDialog dialog = new DirectoryDialog(getShell());
            dialog.setFilterPath(current != null ? current.toString() : null);
            return dialog.open();
        }
        FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        if (current != null) {
            // Opens at the current target's folder with its file name filled in.
            dialog.setFilterPath(String.valueOf(current.getParent()));
            dialog.setFileName(current.getFileName().toString());
        }
        return dialog.open();
    }

    private String defaultPath() {
        ExportSettings settings = (ExportSettings) settingsSupplier.get();
        // Built the same way AbstractExportPanel rebuilds a file target after a source change.
        return ExportPaths.buildPath(settings.getOutputDirectory(), unit, settings.charReplacement, settings.getFileName());
    }

    private void chooseCollection() {
        ExportTarget current = unit.getTarget() != null ? unit.getTarget().getCollection() : null;
        // With no collection target yet, the dialog starts at the source's connection and database
        // with an empty collection name.
        ExportTargetDialog dialog = new ExportTargetDialog(getShell(), unit.getSource(), current != null ? current
                : new ExportTarget(unit.getSource().getConnectionId(), unit.getSource().getDatabaseName(), ""), CollectionRole.TARGET);
        // Only a confirmed ExportTarget result is taken; on cancel the unit is left unchanged.
        if (dialog.open() == Window.OK && dialog.getExportTarget() instanceof ExportTarget target) {
            unit.setTarget(target);
            // Refreshes the label before listeners are told.
            setUnit(unit);
            onChange.run();
        }
    }

    /**
     * Shows the unit's target.
     */
    public void setUnit(ExportUnit unit) {
        this.unit = unit;
        // Set before the write and cleared after it, so setPath does not trigger the path
        // listener's update.
        updating = true;
        if (pathField != null) {
            pathField.setPath(unit.getTarget() != null ? unit.getTarget().getDisplayText() : "");
        } else {
            // Reached only for collection units, where collectionLabel exists.
            collectionLabel.setText(unit.getTarget() != null ? unit.getTarget().getDisplayText() : "No target collection chosen");
        }
        updating = false;
        // Re-lays out because the new text may change the controls' sizes.
        layout(true, true);
    }
}
