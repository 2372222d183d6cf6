package t3.utils.keys;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Gives menu items the shortcuts of their commands.
 */
public final class KeyBinder {

    private KeyBinder() {
    }

    /**
     * Sets the command's accelerator on the item and shows its keys after the item's text.
     */
    public static void bind(MenuItem item, MenuCommandId command) {
        String text = item.getText();
        int tab = text.indexOf('\t');
        // Anything after a tab is an earlier shortcut label. Dropping it keeps repeated binds from
        // stacking labels: "Copy\tCtrl+C" becomes "Copy" plus the new keys.
        String label = tab < 0 ? text : text.substring(0, tab);
        item.setText(label + "\t" + LegacyActionTools.convertAccelerator(command.getAccelerator()));
        item.setAccelerator(command.getAccelerator());
    }
}
