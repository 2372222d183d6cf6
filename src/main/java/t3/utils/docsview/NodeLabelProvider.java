package t3.utils.docsview;

import t3.utils.BsonUtils;
import t3.utils.document.DocumentNode;
import t3.utils.document.RootNode;

/**
 * One column of the documents tree: a node's key (a document's number and _id), value or type.
 */
class NodeLabelProvider extends TextCellLabelProvider {
    static final int KEY = 0;
    static final int VALUE = 1;
    static final int TYPE = 2;

    private final int column;
    private final ValueEditors editors;

    NodeLabelProvider(int column, ValueEditors editors) {
        this.column = column;
        this.editors = editors;
    }

    @Override
    public String getText(Object element) {
        DocumentNode node = (DocumentNode) element;
        switch (column) {
            case KEY:
                if (node instanceof RootNode) {
                    DocumentNode id = node.getChild("_id");
                    return "(" + ((RootNode) node).getRootMetaData().get(DocsView.INDEX_KEY) + ") " + (id == null ? "" : BsonUtils.valueToJson(id.getValue()));
                }
                return node.getName();
            case VALUE:
                return editors.displayText(node);
            default:
                return node.getType().getDescription();
        }
    }
}
