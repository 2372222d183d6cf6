/*
 * Shows a list of rows in a JFace table viewer, one viewer column per PropertyColumn, and lets
 * cells be edited in place unless the table is read-only. setColumns builds the viewer columns
 * from each PropertyColumn's attached objects and only then sets the rows as input; clearRows and
 * addRow do nothing until an input exists. An edit reads the raw cell value through the column's
 * label provider and writes it back through the column's CellModifier. readOnly is checked each
 * time an edit starts, so changing it needs no rebuild of the columns.
 */
package t3.utils.tableview;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * A table of rows edited in place, one PropertyColumn each; a read-only table only shows them.
 */
public class PropertyTable extends Composite {
    private final TableViewer viewer;
    private boolean readOnly;
    /**
     * Starts empty, so addRow before setColumns finds no column and edits nothing.
     */
    private List<PropertyColumn> columns = List.of();

    private PropertyTable(Composite parent, int style, boolean lines) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        // BORDER, FULL_SELECTION and MULTI are always added to the caller's style; MULTI is what
        // lets a selection, and addRow, hold several rows.
        viewer = new TableViewer(this, style | SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        viewer.getTable().setLinesVisible(lines);
        // The input is the rows list given to setColumns; each element of it becomes one table
        // row.
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        // Needed so the tooltip texts of the columns' label providers appear over the cells.
        ColumnViewerToolTipSupport.enableFor(viewer);
    }

    public static PropertyTable create(Composite parent, int style, boolean lines) {
        return new PropertyTable(parent, style, lines);
    }

    public TableViewer getViewer() {
        return viewer;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setHeaderVisible(boolean visible) {
        viewer.getTable().setHeaderVisible(visible);
    }

    /**
     * The selection of rows.
     */
    public PropertyTable getSelectionModel() {
        return this;
    }

    public List getSelectedItems() {
        // A TableViewer's selection is structured, so the cast holds; toList gives the selected
        // row objects.
        return ((IStructuredSelection) viewer.getSelection()).toList();
    }

    /**
     * The listener gets the table's key and context-menu events.
     */
    public void addListener(Listener listener) {
        viewer.getTable().addListener(SWT.KeyDown, listener);
        viewer.getTable().addListener(SWT.MenuDetect, listener);
    }

    /**
     * Shows the rows list again, as it is now.
     */
    public void clearRows() {
        // Before setColumns there is no input, so there is nothing to refresh.
        if (viewer.getInput() != null) {
            viewer.refresh();
        }
    }

    /**
     * Selects the pending rows again, and edits the pending column of the first one.
     */
    public void addRow(PendingCopy pending) {
        if (viewer.getInput() == null) {
            return;
        }
        viewer.setSelection(new StructuredSelection(pending.getRows()));
        // indexOf compares by equals; a view that is not one of the columns gives -1 and no editor
        // opens. If the view is the third column, column is 2, and the first pending row is edited
        // there.
        int column = columns.indexOf(pending.getView());
        // The empty check keeps get(0) from failing when there are no pending rows.
        if (!readOnly && column >= 0 && !pending.getRows().isEmpty()) {
            viewer.editElement(pending.getRows().get(0), column);
        }
    }

    public void setColumns(List rows, List<PropertyColumn> columns) {
        this.columns = columns;
        for (PropertyColumn column : columns) {
            TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
            viewerColumn.getColumn().setText(column.getText());
            viewerColumn.getColumn().setWidth(column.getWidth());
            ColumnLabelProvider label = column.getEditor(ColumnLabelProvider.class);
            // Without a label provider, the default one shows each row through its toString.
            viewerColumn.setLabelProvider(label != null ? label : new ColumnLabelProvider());
            PropertyColumn.CellModifier modifier = column.getEditor(PropertyColumn.CellModifier.class);
            // A column with no CellModifier gets no editing support, so it stays read-only
            // whatever readOnly is.
            if (modifier != null) {
                viewerColumn.setEditingSupport(new EditingSupport(viewer) {
                    @Override
                    protected CellEditor getCellEditor(Object element) {
                        // The factory is looked up each time an edit starts; with none, a plain
                        // text cell editor is used.
                        PropertyColumn.CellEditorFactory factory = column.getEditor(PropertyColumn.CellEditorFactory.class);
                        return factory != null ? factory.create(viewer.getTable()) : new TextCellEditor(viewer.getTable());
                    }

                    @Override
                    protected boolean canEdit(Object element) {
                        return !readOnly;
                    }

                    /**
                     * The raw value is the cell's tooltip (the text may be a prompt); without a
                     * label provider, the row itself.
                     */
                    @Override
                    protected Object getValue(Object element) {
                        ColumnLabelProvider provider = column.getEditor(ColumnLabelProvider.class);
                        String raw = provider != null ? provider.getToolTipText(element) : String.valueOf(element);
                        // A null raw value becomes an empty string, so the cell editor always
                        // starts with text.
                        return raw != null ? raw : "";
                    }

                    @Override
                    protected void setValue(Object element, Object value) {
                        // The editor's value is passed on as text, whatever type the cell editor
                        // returns.
                        modifier.modify(element, String.valueOf(value));
                    }
                });
            }
        }
        // The input is set last, so the rows are first shown with all the columns and label
        // providers in place.
        viewer.setInput(rows);
    }
}
