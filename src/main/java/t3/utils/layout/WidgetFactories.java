/*
 * Shares one toolbar factory through a static field; each createToolBar call makes a new flat
 * toolbar under the given parent.
 */
package t3.utils.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Factories of plain widgets.
 */
public final class WidgetFactories {
    public static final ToolBarFactory toolBarFactory = new ToolBarFactory();

    private WidgetFactories() {
    }

    /**
     * Makes flat toolbars.
     */
    public static final class ToolBarFactory {
        public ToolBar createToolBar(Composite parent) {
            return new ToolBar(parent, SWT.FLAT);
        }
    }
}
