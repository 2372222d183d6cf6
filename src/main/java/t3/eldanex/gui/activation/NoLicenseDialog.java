/*
 * Dialog titled 'No active license' that hosts the panel built by NoLicensePage, centred over its
 * parent shell and never smaller than its initial size.
 */
package t3.eldanex.gui.activation;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class NoLicenseDialog extends TrayDialog  {

    /**
     * Return code set when the panel's close action runs, distinct from the Cancel code of 1 that
     * the Close button produces through JFace's standard cancel handling.
     */
    public static final int CLOSE_RETURN_CODE = 2;

    public NoLicenseDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("No active license");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        // Handed to the panel so that, when run, it closes the dialog with CLOSE_RETURN_CODE.
        Runnable close = () -> {
            setReturnCode(CLOSE_RETURN_CODE);
            close();
        };

        return new NoLicensePage("").createPanel(parent, close);
    }

    @Override
    protected void initializeBounds() {
        super.initializeBounds();
        // Pins the computed initial size as the minimum, so the user can enlarge the dialog but
        // not shrink it.
        getShell().setMinimumSize(getShell().getSize());
    }

    @Override
    protected Point getInitialLocation(final Point initialSize) {
        Rectangle bounds = getParentShell().getBounds();
        // Centres on the parent: a parent at x=100 with width 800 and a 400-wide dialog gives
        // x=(800-400)/2+100=300.
        int x = ((bounds.width - initialSize.x) / 2) + bounds.x;
        int y = ((bounds.height - initialSize.y) / 2) + bounds.y;
        return new Point(x, y);
    }

    protected void createButtonsForButtonBar(final Composite parent) {
        // The only button is labelled Close but bound to CANCEL_ID.
        createButton(parent, IDialogConstants.CANCEL_ID, "Close", false);
    }
}
