/*
 * Holds one export as mutable state: a fixed format, a source, a target, scan settings, masking
 * and an optional column selection. The create factory picks the subclass that carries the
 * format's own options. isStale and isValid check that a source exists and that a target is set
 * before the unit can be exported. getColumns reads the table selection that a column panel stores
 * through applyTableSelection.
 */
package t3.utils.export.model;

import java.util.List;

import t3.eldanex.gui.query.QueryOptions;
import t3.eldanex.gui.scan.ScanMode;
import t3.utils.export.source.ExportSource;
import t3.utils.export.target.OutputTarget;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.sqlexport.model.TableSelection;

/**
 * One export of a task: a source written in a format to a target, with its scan and masking
 * settings.
 */
public class ExportUnit {
    private final ExportFormat format;
    private ExportSource source;
    private OutputTarget target;
    /**
     * Starts as a fresh QueryOptions, so it is non-null until a caller sets null.
     */
    private QueryOptions scanSettings = new QueryOptions();
    /**
     * A new unit scans the whole source until another mode is set.
     */
    private ScanMode scanMethod = ScanMode.FULL_SCAN;
    /**
     * Final, so masking listeners always stay attached to the one instance this unit owns.
     */
    private final MaskingSettings maskingSettings = new MaskingSettings();
    private boolean maskingActive;
    /**
     * Null means no columns were chosen; getColumns then returns null.
     */
    private TableSelection tableSelection;

    protected ExportUnit(ExportFormat format, ExportSource source) {
        this.format = format;
        this.source = source;
    }

    /**
     * A unit of the class that carries the format's options.
     */
    public static ExportUnit create(ExportFormat format, ExportSource source) {
        // JSON, CSV, EXCEL and SQL get subclasses with their option objects. Any other format gets
        // a plain unit, which the protected constructor otherwise keeps outside code from
        // building.
        return switch (format) {
            case JSON -> new JsonExportUnit(source);
            case CSV -> new CsvExportUnit(source);
            case EXCEL -> new ExcelExportUnit(source);
            case SQL -> new SqlExportUnit(source);
            default -> new ExportUnit(format, source);
        };
    }

    public ExportFormat getFormat() {
        return format;
    }

    /**
     * Returns the same value as getFormat.
     */
    public ExportFormat getType() {
        return format;
    }

    public ExportSource getSource() {
        return source;
    }

    public void setSource(ExportSource source) {
        this.source = source;
    }

    public OutputTarget getTarget() {
        return target;
    }

    /**
     * Returns the same object as getTarget.
     */
    public OutputTarget getTargetSettings() {
        return target;
    }

    public void setTarget(OutputTarget target) {
        this.target = target;
    }

    public QueryOptions getScanSettings() {
        return scanSettings;
    }

    public void setScanSettings(QueryOptions scanSettings) {
        this.scanSettings = scanSettings;
    }

    public ScanMode getScanMethod() {
        return scanMethod;
    }

    public void setScanMethod(ScanMode scanMethod) {
        this.scanMethod = scanMethod;
    }

    public MaskingSettings getMaskingSettings() {
        return maskingSettings;
    }

    public boolean isMaskingActive() {
        return maskingActive;
    }

    public void setMaskingActive(boolean maskingActive) {
        this.maskingActive = maskingActive;
    }

    public void applyTableSelection(TableSelection tableSelection) {
        this.tableSelection = tableSelection;
    }

    public TableSelection getTableSelection() {
        return tableSelection;
    }

    /**
     * The fields written as columns, or null when every field found is.
     */
    public List<String> getColumns() {
        // Subclasses may override this; the Excel unit, for one, prefers its own table mapping.
        return tableSelection != null ? tableSelection.getColumns() : null;
    }

    public boolean isStale() {
        // A missing source counts as stale, so a unit without a source is never valid.
        return source == null || source.isStale();
    }

    public boolean isValid() {
        // For example, a unit with a live source but no target yet is not valid.
        return !isStale() && target != null;
    }
}
