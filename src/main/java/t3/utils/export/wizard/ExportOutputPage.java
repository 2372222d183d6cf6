package t3.utils.export.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.export.ui.wizard.pages.BaseDescriptionPage;

/**
 * Description page of the format export wizard; CSV, SQL and Excel exports
 * continue to the settings page.
 */
class ExportOutputPage extends BaseDescriptionPage {

    final FormatExportWizard wizard;

    /**
     * Create a new page for the given data export wizard.
     */
    ExportOutputPage(FormatExportWizard wizard, ExportWizardState state) {
        super(state);
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        IWizardPage nextPage;
        // Only these three formats have extra settings; every other format finishes on this page.
        if (this.wizard.state.format == ExportFormat.CSV
                || this.wizard.state.format == ExportFormat.SQL
                || this.wizard.state.format == ExportFormat.EXCEL) {
            nextPage = this.wizard.settingsPage;
        } else {
            nextPage = null;
        }
        return nextPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return this.wizard.sourceTypePage;
    }
}
