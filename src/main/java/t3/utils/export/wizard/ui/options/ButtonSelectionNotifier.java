/*
 * Forwards a radio button's SWT selection to every consumer registered on an ExportOptionWidget,
 * passing the widget itself so listeners such as ExportOptionGroup know which option was picked.
 */
package t3.utils.export.wizard.ui.options;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ButtonSelectionNotifier extends SelectionAdapter {

    final ExportOptionWidget widget;

    ButtonSelectionNotifier(ExportOptionWidget widget) {
        this.widget = widget;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The listener list is read directly from the widget on each event, so consumers added
        // after construction are still notified.
        for (Consumer listener : (List<Consumer>) widget.selectionListeners) {
            listener.accept(widget);
        }
    }

}
