package t3.utils.export.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The area of the export tab that takes collections dropped from the connection tree; it holds
 * the unit list.
 */
public class DropTargetPanel extends Composite {

    public DropTargetPanel(Composite parent) {
        super(parent, SWT.NONE);
        // FillLayout makes the one tree inside take the whole panel.
        setLayout(new FillLayout());
    }
}
