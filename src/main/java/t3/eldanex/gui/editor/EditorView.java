package t3.eldanex.gui.editor;

/**
 * A view of the main window that edits text (a script or query editor).
 */
public interface EditorView {
}
