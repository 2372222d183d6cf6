/*
 * Lists a collection's indexes in a bordered, multi-select table with three columns: index name,
 * key document as JSON, and the index's remaining fields as JSON. The constructor builds the
 * columns and fills them through refresh. Each row keeps its full listIndexes document as item
 * data, and getSelected returns those documents rather than the displayed text.
 */
package t3.eldanex.gui.indexoptions;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import com.mongodb.client.MongoCollection;

import t3.utils.BsonUtils;

/**
 * The indexes of a collection, listed with their keys and options; the Index menu acts on the
 * selected ones.
 */
public class IndexListPanel {

    private final MongoCollection<Document> collection;
    private final Table table;

    public IndexListPanel(Composite parent, MongoCollection<Document> collection) {
        this.collection = collection;
        // SWT.MULTI lets several indexes be selected at once, so getSelected can return more than
        // one document.
        table = new Table(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
        table.setHeaderVisible(true);
        String[] titles = {"Index", "Keys", "Options"};
        int[] widths = {180, 220, 320};
        for (int i = 0; i < titles.length; i++) {
            TableColumn column = new TableColumn(table, SWT.NONE);
            column.setText(titles[i]);
            column.setWidth(widths[i]);
        }
        refresh();
    }

    public Control getControl() {
        return table;
    }

    /**
     * Reads the indexes again; the selection is cleared.
     */
    public void refresh() {
        table.removeAll();
        for (Document index : collection.listIndexes()) {
            Document options = new Document(index);
            options.remove("key");
            options.remove("name");
            options.remove("v");
            options.remove("ns");
            TableItem item = new TableItem(table, SWT.NONE);
            // An index with only the four removed fields shows a blank Options cell rather than
            // "{}".
            item.setText(new String[] {index.getString("name"), BsonUtils.toJson((Document) index.get("key")), options.isEmpty() ? "" : BsonUtils.toJson(options)});
            item.setData(index);
        }
    }

    /**
     * The selected indexes as listIndexes describes them.
     */
    public List<Document> getSelected() {
        List<Document> selected = new ArrayList<>();
        // With nothing selected the loop does not run and an empty list is returned.
        for (TableItem item : table.getSelection()) {
            selected.add((Document) item.getData());
        }
        return selected;
    }
}
