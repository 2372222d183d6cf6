package t3.utils.editor.json;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * The text widget a query editor edits its JSON in.
 */
public class JsonTextViewer {
    private final StyledText textWidget;

    public JsonTextViewer(Composite parent, int style) {
        // The widget is created at once in the parent, with the given SWT style.
        textWidget = new StyledText(parent, style);
    }

    public StyledText getTextWidget() {
        return textWidget;
    }
}
