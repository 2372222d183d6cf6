/*
 * Hands the text of a selected link to the platform's default program for it.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class LinkLaunchListener extends SelectionAdapter
{
    final LinkOwner owner;

    LinkLaunchListener(LinkOwner owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        // The event text is the launch target, so it must be something the desktop can open.
        Program.launch(event.text);
    }
}
