/*
 * Last page of the configurable wizard: it ends forward navigation, and it steps back according to
 * the shared source type. Connection tree items return to the connection page, find and aggregate
 * queries return to the description page, and any other kind has no previous page.
 */
package t3.utils.export.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.export.ui.wizard.pages.BaseReviewPage;

/**
 * Format page of the configurable export wizard.
 */
class ReviewPage extends BaseReviewPage {

    final ConfigurableExportWizard wizard;

    /**
     * Creates the page for the given wizard.
     *
     * @param wizard The associated export wizard.
     */
    public ReviewPage(ConfigurableExportWizard wizard) {
        super(wizard.state);
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        return null;
    }

    @Override
    public IWizardPage getPreviousPage() {
        IWizardPage previousPage;
        switch (this.wizard.state.sourceType) {
            case CONNECTION_TREE_ITEM:
                previousPage = this.wizard.connectionPage;
                break;
            case FIND_QUERY:
            case AGGREGATE_QUERY:
                previousPage = this.wizard.descriptionPage;
                break;
            default:
                previousPage = null;
        }
        return previousPage;
    }
}
