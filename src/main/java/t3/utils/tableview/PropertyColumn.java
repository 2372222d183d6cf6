package t3.utils.tableview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A column of a PropertyTable: header, width, and its editors: a ColumnLabelProvider for the cell
 * text, a CellEditorFactory for the editor, a CellModifier that stores an edit.
 */
public class PropertyColumn implements RefreshableView {
    private String text = "";
    /**
     * Pixels, set on the table column as they are, without scaling.
     */
    private int width = 100;
    /**
     * Kept in the order added; getEditor returns the first match, so an earlier editor of a type
     * hides later ones, and one object may serve as several kinds.
     */
    private final List<Object> editors = new ArrayList<>();

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void addEditor(Object editor) {
        editors.add(editor);
    }

    /**
     * The first editor of the type, or null.
     */
    public <E> E getEditor(Class<E> type) {
        // isInstance also matches subclasses and implementing classes.
        return editors.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /**
     * Stores an edited cell value of a row.
     */
    public interface CellModifier {
        void modify(Object row, String value);
    }

    /**
     * Makes the cell editor of the column.
     */
    public interface CellEditorFactory {
        CellEditor create(Composite parent);
    }
}
