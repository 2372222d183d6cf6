package t3.utils.docsview;

import java.util.ArrayList;
import java.util.List;

import t3.utils.document.DocumentNode;
import t3.utils.document.RootNode;

/**
 * The documents selected in a documents view: the selected nodes (whole documents, or fields of
 * them).
 */
public class DocumentSelection {
    private final boolean singleSelection;
    private final List<DocumentNode> nodes;

    /**
     * An empty selection.
     *
     * @param singleSelection whether one document (or one place) is selected
     */
    public DocumentSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
        this.nodes = new ArrayList<>();
    }

    /**
     * The selection of these nodes; single unless more than one.
     */
    public DocumentSelection(List<DocumentNode> nodes) {
        // An empty list counts as a single selection.
        this.singleSelection = nodes.size() <= 1;
        // Keeps the caller's list itself, not a copy.
        this.nodes = nodes;
    }

    public boolean isSingleSelection() {
        return singleSelection;
    }

    public List<DocumentNode> getNodes() {
        return nodes;
    }

    /**
     * Whether a field (not only whole documents) is selected: what the copy value, field and
     * path actions take.
     */
    public boolean hasFields() {
        // True if any selected node is not a root.
        return nodes.stream().anyMatch(node -> !(node instanceof RootNode));
    }

    /**
     * The documents the selected nodes belong to, each once, in selection order: what copy
     * document takes.
     */
    public List<RootNode> getDocuments() {
        List<RootNode> documents = new ArrayList<>();
        for (DocumentNode node : nodes) {
            // Several fields of one document add that document only once, in the order it was
            // first reached.
            if (!documents.contains(node.getRootDocument())) {
                documents.add(node.getRootDocument());
            }
        }
        return documents;
    }
}
