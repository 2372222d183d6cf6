/*
 * Lets a viewer column edit a document node's value as text. canEdit accepts non-root nodes that
 * ValueEditors gives an editor key. getCellEditor builds one TextCellEditor per key and binds its
 * text control to a fresh BaseEditor, keeping both under that key. getValue formats the node's
 * value through that key's editor. setValue parses the committed text, passing a valid value to
 * the view's save and an error to its showMessage.
 */
package t3.utils.docsview;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.docsview.editing.ParseResult;
import t3.utils.docsview.editors.BaseEditor;
import t3.utils.document.DocumentNode;
import t3.utils.document.RootNode;

/**
 * Edits a value in place with the editor of its type, bound to the cell's text field; a committed
 * value the editor parses is saved, any other is refused with the editor's message.
 */
class ValueEditingSupport extends EditingSupport {
    private final DocsView view;
    /**
     * One cell editor serves every node with the same key, so two plain string fields reuse the
     * same text editor.
     */
    private final Map<String, TextCellEditor> cellEditors = new HashMap<>();
    /**
     * Filled only inside getCellEditor. getValue and setValue look their editor up here, so they
     * rely on the cell editor for the node's key having been requested first.
     */
    private final Map<String, BaseEditor> editors = new HashMap<>();

    ValueEditingSupport(ColumnViewer viewer, DocsView view) {
        super(viewer);
        this.view = view;
    }

    @Override
    protected boolean canEdit(Object element) {
        return !(element instanceof RootNode) && ValueEditors.editorKey((DocumentNode) element) != null;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return cellEditors.computeIfAbsent(ValueEditors.editorKey((DocumentNode) element), key -> {
            TextCellEditor cellEditor = new TextCellEditor((Composite) getViewer().getControl());
            BaseEditor editor = ValueEditors.create(key);
            editor.bind((Text) cellEditor.getControl());
            editors.put(key, editor);
            return cellEditor;
        });
    }

    @Override
    protected Object getValue(Object element) {
        DocumentNode node = (DocumentNode) element;
        return editors.get(ValueEditors.editorKey(node)).format(node.getValue());
    }

    @Override
    protected void setValue(Object element, Object value) {
        DocumentNode node = (DocumentNode) element;
        // The value arrives as the text field's String. A non-null error message means the text
        // was rejected, and nothing is saved.
        ParseResult result = editors.get(ValueEditors.editorKey(node)).parse((String) value);
        if (result.getErrorMessage() != null) {
            view.showMessage(result.getErrorMessage());
        } else {
            view.save(node, result.getValue());
        }
    }
}
