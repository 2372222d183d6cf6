package t3.utils.explain.graph.figure;

/**
 * A framed figure whose content keeps a margin from its bottom edge.
 */
public interface InsetFigure {
    int getSpacing();

    /**
     * The margin below the content; one spacing unless the figure says otherwise.
     */
    default int getOffset() {
        // ContainerFigure uses this as the bottom margin of figures that implement this interface.
        return getSpacing();
    }
}
