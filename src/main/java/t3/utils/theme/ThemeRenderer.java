package t3.utils.theme;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.gui.theming.Theme;

/**
 * Gives a control and its children the current theme's background and foreground colours.
 */
public class ThemeRenderer {

    public void apply(Control control) {
        control.setBackground(Theme.getColor("background", control.getBackground()));
        control.setForeground(Theme.getColor("foreground", control.getForeground()));
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                apply(child);
            }
        }
    }
}
