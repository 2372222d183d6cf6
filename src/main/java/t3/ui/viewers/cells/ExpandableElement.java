package t3.ui.viewers.cells;

/**
 * Marks a viewer element whose cell shows an expand icon.
 */
public interface ExpandableElement {
}
