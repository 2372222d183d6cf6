/*
 * Copies the check state of one button into the owning CSV panel's includeHeaders option, then
 * calls the panel's refresh and its change callback.
 */
package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class IncludeHeadersListener extends SelectionAdapter {

    private final Button button;

    IncludeHeadersListener(CsvOptionsPanel owner, Button button){
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.csvUnit.getCsvOptions().includeHeaders = button.getSelection();
        owner.refresh();
        owner.changeCallback.run();
    }

    private final CsvOptionsPanel owner;

}
