/*
 * Acts only when the key is Escape and the date editor's evaluation popup exists and is showing;
 * other events are left alone.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * listener to deactivate popups
 */
class EscapeTraverseListener implements TraverseListener {
    final DateEditor owner;

    EscapeTraverseListener(final DateEditor owner) {
        this.owner = owner;
    }

    /**
     * when esc is hit, dispose popup
     */
    @Override
    public void keyTraversed(TraverseEvent e) {
        if (SWT.TRAVERSE_ESCAPE == e.detail && null != owner.popup && owner.popup.isShowing()) {
            // Clearing doit cancels Escape's normal traversal, so the key only closes the popups.
            e.doit = false;
            owner.deactivate();
        }
    }
}
