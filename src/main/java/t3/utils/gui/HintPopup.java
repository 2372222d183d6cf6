package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.table.LayoutUtils;

/**
 * A small titled popup at a point beside a control, showing a hint (an invalid value's message,
 * or what the typed text evaluates to). It does not take the focus unless asked; onClose runs
 * when the user clicks it (if closeOnClick) or when the control goes away.
 */
public class HintPopup {
    private final Shell shell;
    private final Label textLabel;

    public HintPopup(Point location, Shell parent, Control owner, Image icon, Runnable onClose, boolean closeOnClick, boolean takeFocus, String title) {
        // NO_FOCUS keeps the caret in the owner while the user types. TOOL and ON_TOP keep the
        // popup small and above its window.
        shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.BORDER | (takeFocus ? SWT.NONE : SWT.NO_FOCUS));
        // With an icon, icon and title share the first row, and the text spans both columns below.
        GridLayout layout = new GridLayout(icon == null ? 1 : 2, false);
        layout.marginWidth = LayoutUtils.scaleX(6);
        layout.marginHeight = LayoutUtils.scaleY(4);
        shell.setLayout(layout);
        if (icon != null) {
            new Label(shell, SWT.NONE).setImage(icon);
        }
        Label titleLabel = new Label(shell, SWT.NONE);
        titleLabel.setText(title);
        textLabel = new Label(shell, SWT.NONE);
        textLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, layout.numColumns, 1));
        shell.setLocation(location);
        if (closeOnClick) {
            // Only the text label listens, so clicks on the title or icon do nothing.
            textLabel.addListener(SWT.MouseDown, event -> onClose.run());
        }
        // The popup closes with its owner. The check keeps onClose from running again for a popup
        // already disposed.
        owner.addDisposeListener(event -> {
            if (!shell.isDisposed()) {
                onClose.run();
                shell.dispose();
            }
        });
    }

    public void setText(String text) {
        textLabel.setText(text);
        // pack resizes the shell to fit the new text; its location stays.
        shell.pack();
    }

    public void setVisible(boolean visible) {
        shell.setVisible(visible);
    }

    public void moveTo(Point location) {
        shell.setLocation(location);
    }

    /**
     * Whether the popup is open and shown.
     */
    public boolean isShowing() {
        return !shell.isDisposed() && shell.isVisible();
    }

    /**
     * Same as {@link #isShowing()}.
     */
    public boolean isActive() {
        return isShowing();
    }

    public boolean isDisposed() {
        return shell.isDisposed();
    }

    public void dispose() {
        shell.dispose();
    }
}
