/*
 * Shows result documents as a JFace tree of RootNode documents with key, value and type columns.
 * setDocuments rebuilds the node list, sets it as the viewer input and numbers each root under
 * INDEX_KEY, which NodeLabelProvider reads for the key column. The Value column is edited through
 * ValueEditingSupport, which calls save to write one field with updateOne on the document's _id
 * and then refresh the row. The copy actions turn the selection into clipboard text, and
 * pasteDocuments inserts the clipboard's documents and asks the panel to re-run its query.
 */
package t3.utils.docsview;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.BSONException;
import org.bson.Document;
import org.bson.json.JsonParseException;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.TreeViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.mongodb.MongoException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import t3.utils.BsonUtils;
import t3.utils.document.DocumentNode;
import t3.utils.document.NodeBuilder;
import t3.utils.document.RootNode;
import t3.utils.export.ClipboardUtils;
import t3.utils.table.GridDataBuilder;

/**
 * The documents of a result as a tree of fields with their values and types. A value is edited in
 * place (double-click) with the editor of its type and saved to the collection; the Edit menu's
 * copy and paste actions run on the tree's selection.
 */
public class DocsView implements DocumentsViewState {
    /**
     * Metadata key under which setDocuments stores each root's 1-based position; NodeLabelProvider
     * reads it back for the document row's label.
     */
    static final String INDEX_KEY = "index";

    private final DocsViewPanel panel;
    private final TreeViewer viewer;
    private final ValueEditors editors = new ValueEditors();
    private MongoCollection<Document> collection;
    /**
     * The current viewer input; setDocuments replaces it with a new list rather than clearing it,
     * so a list returned earlier by getDocuments keeps the old roots.
     */
    private List<RootNode> documents = new ArrayList<>();

    DocsView(Composite parent, DocsViewPanel panel) {
        this.panel = panel;
        // SWT.MULTI lets several rows be selected; the copy actions turn each selected row into
        // one line.
        viewer = new TreeViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        viewer.getTree().setHeaderVisible(true);
        viewer.getTree().setLinesVisible(true);
        viewer.getTree().setLayoutData(GridDataBuilder.createFilled().build());
        viewer.setContentProvider(new DocsContentProvider());
        addColumn("Key", 260, NodeLabelProvider.KEY);
        // Only the Value column gets editing support, so key and type cells cannot be edited.
        addColumn("Value", 320, NodeLabelProvider.VALUE).setEditingSupport(new ValueEditingSupport(viewer, this));
        addColumn("Type", 110, NodeLabelProvider.TYPE);
        // Editing starts only on double-click, on F2, or when code activates it; a single click or
        // any other key does not open an editor.
        ColumnViewerEditorActivationStrategy activation = new ColumnViewerEditorActivationStrategy(viewer) {
            @Override
            protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
                return event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
                        || event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC
                        || (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == SWT.F2);
            }
        };
        // Keys reach the strategy only through the focus cell, the cell last clicked or moved to.
        activation.setEnableEditorActivationWithKeyboard(true);
        // The focus cell manager tracks the cell that keyboard activation needs.
        // TABBING_HORIZONTAL moves editing to the neighbouring cell on Tab. The highlighter is an
        // empty anonymous subclass, so the focus cell gets no extra drawing.
        TreeViewerEditor.create(viewer, new TreeViewerFocusCellManager(viewer, new FocusCellHighlighter(viewer) {
        }), activation, ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);
        // The empty list is set as input at once, so the tree has an input before the first result
        // arrives.
        viewer.setInput(documents);
    }

    /**
     * column is one of NodeLabelProvider.KEY, VALUE or TYPE. Every column shares the view's single
     * ValueEditors, so shown text and edits use the same editors.
     */
    private TreeViewerColumn addColumn(String title, int width, int column) {
        TreeViewerColumn viewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
        viewerColumn.getColumn().setText(title);
        viewerColumn.getColumn().setWidth(width);
        viewerColumn.setLabelProvider(new NodeLabelProvider(column, editors));
        return viewerColumn;
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    void setCollection(MongoCollection<Document> collection) {
        this.collection = collection;
    }

    /**
     * Shows the documents, numbered from 1; opened to their fields when asked.
     */
    public void setDocuments(List<Document> result, boolean expand) {
        documents = new ArrayList<>();
        for (Document document : result) {
            RootNode root = NodeBuilder.fromDocument(document);
            // The number is taken before the add, so the first document gets 1 and the third gets
            // 3; it counts position within this result only, not the query's skip.
            root.getRootMetaData().put(INDEX_KEY, documents.size() + 1);
            documents.add(root);
        }
        viewer.setInput(documents);
        if (expand) {
            // Level 2 opens each document to its top-level fields; nested documents stay closed.
            viewer.expandToLevel(2);
        }
    }

    public List<RootNode> getDocuments() {
        return documents;
    }

    /**
     * Stores the value at the node's path in its document, and shows it.
     */
    void save(DocumentNode node, Object value) {
        // The document is found by the _id of the root that holds the node, however deeply the
        // node is nested.
        DocumentNode id = node.getRootDocument().getChild("_id");
        try {
            // Updates.set on the node's dotted path changes only that field; path address.city
            // sets just that subfield. The node and row change only after the server accepts the
            // update, so a failed update leaves the shown value as it was.
            collection.updateOne(Filters.eq("_id", id.getValue()), Updates.set(node.getPath(), value));
            node.setValue(value);
            viewer.update(node, null);
            showMessage("Saved " + node.getPath());
        } catch (MongoException e) {
            // Server errors go to the panel as a message instead of propagating to the editing
            // support.
            showMessage(e.getMessage());
        }
    }

    void showMessage(String message) {
        panel.showMessage(message);
    }

    @Override
    public DocumentSelection getSelection() {
        // The content provider fills the tree only with DocumentNode elements, so the raw
        // selection can be cast.
        return new DocumentSelection((List<DocumentNode>) viewer.getStructuredSelection().toList());
    }

    @Override
    public boolean isPasteAllowed() {
        // Paste is offered only after setCollection, since pasteDocuments inserts into that
        // collection.
        return collection != null;
    }

    /**
     * Whole-document rows are dropped, so selecting only documents gives the field actions an
     * empty list and puts empty text on the clipboard.
     */
    private List<DocumentNode> selectedFields() {
        return getSelection().getNodes().stream().filter(node -> !(node instanceof RootNode)).collect(Collectors.toList());
    }

    private static void copy(List<String> lines) {
        ClipboardUtils.instance().setText(String.join(System.lineSeparator(), lines));
    }

    @Override
    public void copyValue() {
        // NodeBuilder.toValue rebuilds the value from the node and its children, so a selected
        // subdocument is copied whole.
        copy(selectedFields().stream().map(node -> BsonUtils.valueToJson(NodeBuilder.toValue(node))).collect(Collectors.toList()));
    }

    @Override
    public void copyValueAsText() {
        copy(selectedFields().stream().map(editors::displayText).collect(Collectors.toList()));
    }

    @Override
    public void copyField() {
        copy(selectedFields().stream().map(node -> {
            // Wrapping the value in a one-field document and cutting the outer braces gives
            // "name": value; {"a": 1} becomes "a": 1.
            String json = BsonUtils.toJson(new Document(node.getName(), NodeBuilder.toValue(node)));
            return json.substring(1, json.length() - 1).trim();
        }).collect(Collectors.toList()));
    }

    @Override
    public void copyPath() {
        copy(selectedFields().stream().map(DocumentNode::getPath).collect(Collectors.toList()));
    }

    @Override
    public void copyDocument() {
        // getDocuments gives each document once, even when several of its fields are selected.
        List<String> texts = getSelection().getDocuments().stream()
                .map(root -> BsonUtils.toJson((Document) NodeBuilder.toValue(root))).collect(Collectors.toList());
        // One document is copied bare; two or more become a JSON array, one per line, which
        // pasteDocuments can read back.
        ClipboardUtils.instance().setText(texts.size() == 1 ? texts.get(0) : "[" + String.join("," + System.lineSeparator(), texts) + "]");
    }

    @Override
    public void pasteDocuments() {
        String text = ClipboardUtils.instance().getText();
        if (text == null) {
            showMessage("The clipboard holds no text");
            return;
        }
        List<Document> pasted;
        try {
            // Document.parse reads only an object, so an array is wrapped as the value of a
            // documents field; [{"a":1},{"a":2}] gives two documents. Array elements that are not
            // documents fail the typed list read with ClassCastException, caught below.
            pasted = text.trim().startsWith("[")
                    ? Document.parse("{\"documents\": " + text + "}").getList("documents", Document.class)
                    : List.of(Document.parse(text));
        } catch (JsonParseException | BSONException | ClassCastException e) {
            showMessage("The clipboard holds no documents: " + e.getMessage());
            return;
        }
        try {
            collection.insertMany(pasted);
            showMessage("Pasted " + pasted.size() + (pasted.size() == 1 ? " document" : " documents"));
            // After a successful insert the panel re-runs its query so the pasted documents can
            // show.
            panel.updateView();
        } catch (MongoException e) {
            showMessage(e.getMessage());
        }
    }
}
