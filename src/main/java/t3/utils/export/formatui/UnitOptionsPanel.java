/*
 * Shows and edits the options of one export unit in place: source and destination sections, then
 * format-specific controls, then a footer. For a JSON unit it adds a JSON style panel. For a SQL
 * unit it adds a FormatPanel that picks columns, plus a dialect combo and a table-name field.
 * Every edit writes straight into the unit's own option objects and then runs changeCallback.
 * getConfig hands back that same unit, and restoreSelection reloads the column panel from the
 * unit's stored scan method and table selection.
 */
package t3.utils.export.formatui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.sqlnosql.SqlFormat;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.model.JsonExportUnit;
import t3.utils.export.model.SqlExportUnit;
import t3.utils.export.ui.FormatPanel;
import t3.utils.lang.Language;
import t3.utils.sqlexport.model.SqlExportOptions;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.WidgetFactory;

/**
 * The options of a JSON, SQL, collection or mongodump unit: source, target, and for JSON its
 * style, for SQL its columns, dialect and table name.
 */
public class UnitOptionsPanel extends AbstractExportPanel {
    /**
     * The unit edited and returned by getConfig; the controls change its option objects directly
     * rather than a copy.
     */
    private final ExportUnit unit;
    /**
     * Only set for SQL units, so it stays null for every other format.
     */
    private FormatPanel formatPanel;

    public UnitOptionsPanel(Composite parent, ExportUnit unit, Runnable changeCallback, Supplier settings,
                            Consumer activationHandler) {
        super(parent, SWT.NONE, changeCallback, null, null, settings, Language.NO_LANGUAGE, null, activationHandler);
        this.unit = unit;
        // Fields of this class are still null while the super constructor runs, so control
        // creation is started here, after unit has been assigned.
        initialize();
    }

    @Override
    protected void createControls(Composite composite) {
        createSourceSection(composite, unit, false);
        createDestinationSection(composite);
        // The instanceof pattern picks the format-specific block; a unit of any other class gets
        // only the source, destination and footer sections.
        if (unit instanceof JsonExportUnit json) {
            addSeparator(composite);
            title(composite);
            new JsonOptionsPanel(composite, json, changeCallback);
        } else if (unit instanceof SqlExportUnit sql) {
            addSeparator(composite);
            // The panel is handed unit::applyTableSelection, so column selections it reports are
            // stored on the unit, where getColumns reads them. Any mapping change only runs
            // changeCallback.
            formatPanel = new FormatPanel(composite, unit.getSource(), this::getSourceConnection,
                    unit::applyTableSelection, mapping -> changeCallback.run(),
                    schemaSupplier, null);
            addSeparator(composite);
            title(composite);
            createSqlOptions(composite, sql.getSqlOptions());
        }
        createFooterSection(composite);
    }

    private static void title(Composite composite) {
        Label title = new Label(composite, SWT.NONE);
        title.setText("Format options");
        title.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
    }

    /**
     * Builds a two-column grid of label and control pairs, bound to the options of the SQL unit.
     */
    private void createSqlOptions(Composite parent, SqlExportOptions options) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(GridLayoutBuilder.blank().withMargins(0, 0).withColumns(2).build());
        composite.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());
        new Label(composite, SWT.NONE).setText("SQL dialect:");
        Combo dialects = (Combo) WidgetFactory.COMBO.create(composite);
        List<SqlFormat> formats = SqlFormat.availableExportFormats();
        // The combo is filled in the order of formats, so a combo index and a list index name the
        // same dialect in both directions.
        formats.forEach(format -> dialects.add(format.getDisplayName()));
        // If the stored format is not in the list, indexOf gives -1, which SWT ignores, so no
        // dialect is shown selected.
        dialects.select(formats.indexOf(options.getFormat()));
        dialects.addListener(SWT.Selection, e -> {
            options.setFormat(formats.get(dialects.getSelectionIndex()));
            changeCallback.run();
        });
        new Label(composite, SWT.NONE).setText("Table name:");
        Text table = new Text(composite, SWT.BORDER);
        table.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());
        // With no saved name, the field shows the source's collection name, for example "orders".
        // The modify listener is added after this call, so prefilling neither writes the name into
        // options nor runs changeCallback.
        table.setText(options.getTableName() != null ? options.getTableName() : unit.getSource().getCollectionName());
        table.addModifyListener(e -> {
            // A blank field is stored as null, not as an empty name, so a cleared field means no
            // table name is saved.
            options.setTableName(table.getText().isBlank() ? null : table.getText());
            changeCallback.run();
        });
    }

    @Override
    protected void restoreSelection() {
        if (formatPanel != null) {
            // Puts the column panel back to the unit's scan method and table selection, both of
            // which may have been set outside this panel.
            formatPanel.reload(unit.getScanMethod(), unit.getTableSelection());
        }
    }

    @Override
    public ExportUnit getConfig() {
        return unit;
    }
}
