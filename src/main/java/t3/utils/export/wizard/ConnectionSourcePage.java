package t3.utils.export.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.export.ui.wizard.pages.BaseFormatPage;

/**
 * Connection page of the configurable export wizard.
 */
class ConnectionSourcePage extends BaseFormatPage {

    final ConfigurableExportWizard wizard;

    /**
     * Creates the page for the given wizard.
     *
     * @param wizard The associated export wizard.
     */
    public ConnectionSourcePage(ConfigurableExportWizard wizard) {
        super(wizard.state);
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        // Null under the ROBO feature, since the format page is then never added and the
        // connection page ends the flow.
        return wizard.getFormatPage();
    }

    @Override
    public IWizardPage getPreviousPage() {
        // Goes back to whatever page was added first, which is the source type page.
        return wizard.getStartingPage();
    }
}
