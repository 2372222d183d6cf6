package t3.utils.export.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.ShellDialog;

class ResizableMessageDialog extends ShellDialog {

    final RefreshableView owner;

    ResizableMessageDialog(RefreshableView owner, Shell parent, String dialogTitle, Image dialogTitleImage,
                           String dialogMessage, int dialogImageType,
                           String[] dialogButtonLabels, int defaultIndex) {
        super(parent, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
                defaultIndex);
        this.owner = owner;
    }

    @Override
    public int open() {
        // The style is set just before opening because the shell style is read when the shell is
        // created. System modal blocks other applications, and the style has a title bar and a
        // resizable border.
        setShellStyle(SWT.SYSTEM_MODAL | SWT.TITLE | SWT.RESIZE);

        return super.open();
    }
}
