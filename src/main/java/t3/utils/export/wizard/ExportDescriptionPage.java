package t3.utils.export.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.export.ui.wizard.pages.BaseDescriptionPage;

/**
 * Description page of the configurable export wizard.
 */
class ExportDescriptionPage extends BaseDescriptionPage {

    final ConfigurableExportWizard wizard;

    /**
     * Creates the page for the given wizard.
     *
     * @param wizard The associated export wizard.
     */
    public ExportDescriptionPage(ConfigurableExportWizard wizard) {
        super(wizard.state);
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        // With the ROBO feature enabled this is null, so the description page becomes the last
        // page of the flow.
        return wizard.getFormatPage();
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.sourceTypePage;
    }
}
