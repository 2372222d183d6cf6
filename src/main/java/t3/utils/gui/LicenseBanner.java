/*
 * The banner's message is shown in an SWT Link inside a one-column grid. It gives itself GridData,
 * so the parent must use a GridLayout. setVisible relies on that GridData to take a hidden banner
 * out of the layout.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

import t3.utils.gui.status.MessageSeverity;

/**
 * A coloured strip with a message whose &lt;a href="..."&gt; links are handed to the link
 * listeners with the href as the event text. Hidden, it takes no room.
 */
public class LicenseBanner extends Composite {
    private final Link link;

    public LicenseBanner(Composite parent, String message, MessageSeverity severity, Object icon, int style) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout(1, false));
        // setVisible casts this layout data back to GridData.
        setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
        // The severity gives an SWT system colour constant, looked up on this display.
        setBackground(getDisplay().getSystemColor(severity.getBackground()));
        link = new Link(this, style);
        link.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The link takes the strip's colour so that it does not show as a separate box.
        link.setBackground(getBackground());
        link.setText(message);
    }

    public void setMessage(String message) {
        link.setText(message);
        // The parent is laid out again because new text can change the banner's height.
        getParent().layout(true, true);
    }

    public String getMessage() {
        return link.getText();
    }

    public void addLinkListener(Consumer<SelectionEvent> listener) {
        // The untyped Event is wrapped in a SelectionEvent; for a Link, SWT puts the clicked href
        // in the event text.
        link.addListener(SWT.Selection, e -> listener.accept(new SelectionEvent(e)));
    }

    /**
     * Setting exclude only takes effect on the parent's next layout, which this method does not
     * trigger.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        ((GridData) getLayoutData()).exclude = !visible;
    }
}
