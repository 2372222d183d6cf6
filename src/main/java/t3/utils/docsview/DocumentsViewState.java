package t3.utils.docsview;

/**
 * What a documents view tells the Edit menu: its selection and whether documents can be pasted,
 * and the Edit menu's actions on that selection (each puts text on the clipboard, or pastes the
 * clipboard's documents into the view's collection).
 */
public interface DocumentsViewState {
    /**
     * The selection the copy actions read; each copies only the fields or documents selected here.
     */
    DocumentSelection getSelection();

    /**
     * Whether Paste is offered in the Edit menu for this view.
     */
    boolean isPasteAllowed();

    /** The selected fields' values as JSON, one per line. */
    void copyValue();

    /** The selected fields' values as the view shows them, one per line. */
    void copyValueAsText();

    /** The selected fields as "name": value, one per line. */
    void copyField();

    /** The selected fields' dotted paths (a.b.0), one per line. */
    void copyPath();

    /** The selected documents as JSON: one document, or an array of them. */
    void copyDocument();

    /** Inserts the clipboard's document, or array of documents, into the collection. */
    void pasteDocuments();
}
