package t3.utils.tab;

import org.eclipse.swt.widgets.Control;

/**
 * What a tab shows: its control in the tab folder and its title.
 */
public interface TabView {

    Control getControl();

    String getTitle();

    /**
     * Gives the focus back to where it was in the tab, when the tab is selected again.
     */
    void setFocus();
}
