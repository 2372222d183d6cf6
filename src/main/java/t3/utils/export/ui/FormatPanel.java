/*
 * Lists the fields found in an export source as checkable columns and reports every change of the
 * checked set as both a table selection and a table mapping. reload scans the source through the
 * connection supplier, fills the list, and checks either every found field or a given selection's
 * columns. Each change then reaches onItemsChanged, which sends both callbacks unless the panel
 * has been set inactive. setSource swaps the source that the next scan and the next callback use.
 */
package t3.utils.export.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.google.common.collect.Iterables;

import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.scan.ScanMode;
import t3.utils.export.formatui.ItemListPanel;
import t3.utils.export.source.ExportSource;
import t3.utils.sqlexport.model.TableSelection;

/**
 * The table mapping of a tabular export: the fields found by scanning the source, checked to
 * become columns; each change gives the table selection and the mapping.
 */
public class FormatPanel extends ItemListPanel {
    /**
     * Number of documents read when the scan mode is a sample scan.
     */
    private static final int SAMPLE_SIZE = 100;

    private ExportSource source;
    private final Supplier connection;
    private final Consumer<TableSelection> onSelection;
    private final Consumer<TableMapping> onMapping;
    private final Supplier schemaSupplier;
    private boolean active = true;

    public FormatPanel(Composite parent, ExportSource source, Supplier connection, Consumer<TableSelection> onSelection,
                       Consumer<TableMapping> onMapping, Supplier schemaSupplier, Runnable scanAction) {
        super(parent);
        this.source = source;
        this.connection = connection;
        this.onSelection = onSelection;
        this.onMapping = onMapping;
        this.schemaSupplier = schemaSupplier;
        Label label = new Label(this, SWT.NONE);
        label.setText("Columns (the fields checked become columns)");
        // Puts the caption above the viewer's table.
        label.moveAbove(viewer.getTable());
        if (scanAction != null) {
            Button scan = new Button(this, SWT.PUSH);
            scan.setText("Change scan method...");
            scan.addListener(SWT.Selection, e -> scanAction.run());
        }
    }

    public void setSource(ExportSource source) {
        this.source = source;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Scans the source's fields as the method says and checks them all, or those of the given
     * selection.
     */
    public void reload(ScanMode scanMethod, TableSelection selection) {
        List<String> fields = scan(scanMethod);
        setItems(fields);
        // The checked items are the given selection's columns when a selection is passed, else
        // every scanned field; the explicit onItemsChanged call then reports the result.
        viewer.setCheckedElements((selection != null ? selection.getColumns() : fields).toArray());
        onItemsChanged();
    }

    public void reload(ScanMode scanMethod, List<TableSelection> tables, Consumer<Boolean> onLoaded) {
        // Only the first table is used. A null or empty list scans with no selection, so every
        // found field ends up checked, and the loaded callback is always given true.
        reload(scanMethod, tables == null || tables.isEmpty() ? null : tables.get(0));
        onLoaded.accept(true);
    }

    public void select(TableMapping mapping) {
        // With no items yet, the mapping's columns become the items so that they can be checked.
        if (viewer.getInput() == null) {
            setItems(new ArrayList<>(mapping.getColumns()));
        }
        viewer.setCheckedElements(mapping.getColumns().toArray());
    }

    private List<String> scan(ScanMode scanMethod) {
        Set<String> fields = new LinkedHashSet<>();
        // Nothing is read when scanning is off or the supplier yields no connection, which gives
        // an empty list.
        if (scanMethod != ScanMode.DO_NOT_SCAN && connection.get() != null) {
            Iterable<Document> docs = source.read((ConnectionHandle) connection.get(), false);
            // A sample scan reads at most the first 100 documents, and any other mode reads all of
            // them. The linked set keeps first-seen order without duplicates: documents {a, b} and
            // {b, c} give [a, b, c].
            for (Document doc : scanMethod == ScanMode.SAMPLE_SCAN ? Iterables.limit(docs, SAMPLE_SIZE) : docs) {
                fields.addAll(doc.keySet());
            }
        }
        return new ArrayList<>(fields);
    }

    @Override
    protected void onItemsChanged() {
        // While inactive, check changes reach neither callback.
        if (!active) {
            return;
        }
        List<String> columns = getCheckedItems();
        onSelection.accept(new TableSelection(source.getCollectionName(), columns));
        onMapping.accept(new TableMapping(columns));
    }
}
