package app.utils.connman;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * While enabled, names the connection after the first server of the URI being typed.
 */
class LinkHandler implements ModifyListener {
    final LinkOwner owner;
    final Text uriText;
    private boolean enabled;

    LinkHandler(LinkOwner owner, Text uriText) {
        this.owner = owner;
        this.uriText = uriText;
        // Listens for its whole life; the enabled flag alone decides whether it acts.
        uriText.addModifyListener(this);
    }

    void enable() {
        enabled = true;
        // Applies the current URI at once. The event is null here, so modifyText must not read it.
        modifyText(null);
    }

    void disable() {
        enabled = false;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        if (!enabled) {
            return;
        }
        try {
            // Setting the name fires the name field's modify listeners, so the dialog refreshes.
            owner.nameText.setText(new UriInfo(uriText.getText().trim()).getHost());
        } catch (IllegalArgumentException invalid) {
            // Not a URI yet: the name stays as it is.
        }
    }
}
