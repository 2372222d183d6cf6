/*
 * Closes an ObjectIdEditor's hint popup when Escape is pressed while that popup is active. It
 * cancels the normal Escape traversal so the key goes no further.
 */
package t3.utils.docsview.bson.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class ObjectIdTraverseListener implements TraverseListener {

    final ObjectIdEditor owner;

    ObjectIdTraverseListener(ObjectIdEditor owner) {
        this.owner = owner;
    }

    @Override
    public void keyTraversed(TraverseEvent event) {
        if (SWT.TRAVERSE_ESCAPE == event.detail) {
            if (null != owner.popup) {
                if (owner.popup.isActive()) {
                    event.doit = false;
                    owner.deactivate();
                }
            }
        }
    }

}
