package t3.utils.explain.diagram;

/**
 * A tooltip's title and text, for a shape of the text diagram or a figure of the graphical one.
 */
public class Tooltip {
    private final String title;
    private final String text;

    public Tooltip(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Joined by a newline. ExplainTab shows this string as the hover text.
        return title + "\n" + text;
    }
}
