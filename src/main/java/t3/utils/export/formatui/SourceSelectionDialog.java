package t3.utils.export.formatui;

import org.eclipse.swt.widgets.Shell;

import t3.utils.export.wizard.FormatExportWizard;
import t3.utils.gui.e.T3WizardDialog;

/**
 * The dialog of the format export wizard that picks a new source for a unit of SourcePanel.
 */
class SourceSelectionDialog extends T3WizardDialog {
    /**
     * The panel whose unit gets the new source, kept for code that works with this dialog.
     */
    final SourcePanel owner;

    SourceSelectionDialog(SourcePanel owner, Shell shell, FormatExportWizard wizard) {
        super(shell, wizard);
        this.owner = owner;
    }
}
