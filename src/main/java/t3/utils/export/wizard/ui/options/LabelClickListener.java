/*
 * Lets a click on an option's description label select that option by notifying the widget's
 * selection listeners.
 */
package t3.utils.export.wizard.ui.options;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class LabelClickListener extends MouseAdapter {

    final ExportOptionWidget widget;

    LabelClickListener(ExportOptionWidget widget) {
        this.widget = widget;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // Only mouse button 1 counts, so other mouse buttons on the label do not select the
        // option.
        if (e.button == 1) {
            for (Consumer listener : (List<Consumer>) widget.selectionListeners) {
                listener.accept(widget);
            }
        }
    }

}
