/*
 * Shows a message in a small tool window that does not take the focus, sized to its wrapped text
 * and placed near the bottom-right corner of the parent shell, then disposes it four seconds later
 * on a display timer. The shared instance holds no state, so each call builds and schedules its
 * own shell.
 */
package t3.utils.gui.dialogs.notify;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.MessageShells;
import t3.utils.table.LayoutUtils;

/**
 * Short notices shown for a few seconds at the bottom right of a window, without taking the
 * focus.
 */
public final class Notifications {
    public static final Notifications INSTANCE = new Notifications();
    private static final int SHOWN_MILLIS = 4000;

    private Notifications() {
    }

    public void show(Shell parent, NotificationLevel level, String message) {
        Shell shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS | SWT.BORDER);
        // Any level other than INFO or WARNING, null included, gets the "Error" title.
        shell.setText(level == NotificationLevel.INFO ? "Information" : level == NotificationLevel.WARNING ? "Warning" : "Error");
        GridLayout layout = MessageShells.createGridLayout(1);
        layout.marginWidth = LayoutUtils.scaleX(10);
        layout.marginHeight = LayoutUtils.scaleY(8);
        shell.setLayout(layout);
        Label label = new Label(shell, SWT.WRAP);
        label.setText(message);
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The size is computed after the label is added, so the shell fits the message text.
        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Rectangle area = parent.getBounds();
        // Inset 16 scaled pixels from the parent's bottom-right corner; e.g. a parent at x 100,
        // width 800, with a shell 200 wide gives x = 100 + 800 - 200 - 16 = 684.
        shell.setBounds(area.x + area.width - size.x - LayoutUtils.scaleX(16), area.y + area.height - size.y - LayoutUtils.scaleY(16), size.x, size.y);
        shell.setVisible(true);
        shell.getDisplay().timerExec(SHOWN_MILLIS, () -> {
            // The shell may already be disposed, for example along with its parent, before the
            // timer fires.
            if (!shell.isDisposed()) {
                shell.dispose();
            }
        });
    }
}
