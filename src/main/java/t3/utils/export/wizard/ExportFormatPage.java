package t3.utils.export.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.export.ui.wizard.pages.BaseFormatPage;

/**
 * Connection page of the format export wizard.
 */
class ExportFormatPage extends BaseFormatPage {

    final FormatExportWizard wizard;

    /**
     * Creates the page for the given wizard.
     *
     * @param wizard The associated export wizard.
     * @param state  The shared wizard state.
     * @param format The export format.
     */
    ExportFormatPage(FormatExportWizard wizard, ExportWizardState state, ExportFormat format) {
        super(state, format);
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        IWizardPage nextPage;
        // Keep this list in step with ExportOutputPage and FormatExportWizard.canFinish, which use
        // the same three formats.
        switch (this.wizard.state.format) {
            case EXCEL:
            case CSV:
            case SQL:
                nextPage = this.wizard.settingsPage;
                break;
            default:
                nextPage = null;
        }
        return nextPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return this.wizard.getStartingPage();
    }
}
