package t3.utils.export.formatui;

import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.scan.options.ScanMethodOptions;
import t3.utils.gui.dialog.PageDialog;

/**
 * Runs the scan method page of a unit's panel in a dialog.
 */
class ScanMethodRunner {
    final AbstractExportPanel panel;
    private final Shell shell;
    private final ScanMethodOptions page;

    ScanMethodRunner(AbstractExportPanel panel, Shell shell, ScanMethodOptions page) {
        this.panel = panel;
        this.shell = shell;
        this.page = page;
    }

    /**
     * Returns the code the dialog closed with; the caller decides what that code means.
     */
    int open() {
        return new PageDialog(shell, page).open();
    }
}
