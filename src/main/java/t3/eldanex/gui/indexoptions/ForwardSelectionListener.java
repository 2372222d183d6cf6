/*
 * On selection, passes the model's current index options to the target, so the target gets
 * whatever options the model holds at click time.
 */
package t3.eldanex.gui.indexoptions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ForwardSelectionListener extends SelectionAdapter {

    final IndexModel model;
    final OptionsTarget target;

    ForwardSelectionListener(OptionsTarget target, IndexModel model) {
        this.target = target;
        this.model = model;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        target.apply(model.getIndexOptions());
    }

}
