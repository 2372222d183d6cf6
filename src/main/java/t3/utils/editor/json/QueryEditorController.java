package t3.utils.editor.json;

import org.eclipse.swt.widgets.Composite;

/**
 * The editor of a query's JSON: its viewer, the model that serves it (a query backend model) and
 * the editor's flags.
 */
public class QueryEditorController {
    private final JsonTextViewer viewer;
    /**
     * Null until setModel; stored and returned as given.
     */
    private Object model;
    private int flags;

    /**
     * The viewer's widget is created in the parent at once.
     */
    public QueryEditorController(Composite parent, int style) {
        viewer = new JsonTextViewer(parent, style);
    }

    public JsonTextViewer getViewer() {
        return viewer;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
