package t3.utils.explain.diagram.shapes;

import t3.utils.explain.diagram.Diagram;

/**
 * Base of the shapes that show a text.
 */
public abstract class TextShape extends Diagram {
    /**
     * The text is stored as given, null included; nothing here measures or checks it.
     */
    private String text;

    protected TextShape(Diagram parent) {
        super(parent);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
