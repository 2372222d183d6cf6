/*
 * Masks the source collection's documents in place once the user confirms, then reports how many
 * documents were rewritten.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * "Click here to overwrite source": masks the source's documents in place, once confirmed; only
 * when source and target share their connection.
 */
class OverwriteSourceListener extends SelectionAdapter {
    static final String TITLE = "Overwrite source";
    final MaskingConfigPanel owner;

    OverwriteSourceListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        DataMaskingModel model = owner.model;
        // Stops with an info message when source and target do not share one connection, and
        // nothing is masked.
        if (!model.getConnectionState().isSameConnection()) {
            MessageDialogs.showInfo(owner.getShell(), TITLE, "To use in-place Data Masking, source and target connection must be the same.");
            return;
        }
        String source = model.getSourceCollection().getLabel();
        // Only an OK answer runs the masking, and Cancel leaves the source untouched. The count
        // shown is the number that overwriteSource returns.
        if (MessageDialogs.confirmOkCancel(owner.getShell(), TITLE, "Mask the documents of " + source + " in place? This cannot be undone.")) {
            long count = MaskingRunner.overwriteSource(model);
            MessageDialogs.showInfo(owner.getShell(), TITLE, count + " documents of " + source + " were masked in place.");
        }
    }
}
