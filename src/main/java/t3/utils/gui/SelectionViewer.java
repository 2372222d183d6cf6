package t3.utils.gui;

/**
 * A viewer of the connection tree that fills itself when loaded.
 */
public interface SelectionViewer {

	void load();
}
