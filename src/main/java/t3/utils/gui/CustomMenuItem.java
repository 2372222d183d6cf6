package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A menu item of the application's own menus.
 */
public class CustomMenuItem extends MenuItem {

    public CustomMenuItem(Menu parent, int style) {
        super(parent, style);
    }

    /**
     * SWT rejects subclasses of its widgets unless checkSubclass is overridden.
     */
    @Override
    protected void checkSubclass() {
        // Subclassing is allowed: only plain menu behaviour is used.
    }

    /**
     * Adds a push item with the text to the menu; the listener runs on selection.
     */
    public static CustomMenuItem addItem(String text, Menu menu, Listener listener) {
        // The listener gets every selection; a push item has no checked state.
        CustomMenuItem item = new CustomMenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, listener);
        return item;
    }
}
