package t3.utils.export.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.export.wizard.ui.options.SourceKind;
import t3.utils.export.ui.wizard.pages.BaseSourcePage;

/**
 * Source type page of the configurable export wizard.
 */
class SourceTypePage extends BaseSourcePage {

    final ConfigurableExportWizard wizard;

    /**
     * Creates the page for the given wizard.
     *
     * @param wizard The associated export wizard.
     */
    public SourceTypePage(ConfigurableExportWizard wizard) {
        super(wizard.state);
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        IWizardPage nextPage;
        // sourceType is read from preferences when the state is built, so it is never null at this
        // point.
        if (this.wizard.state.sourceType.equals(SourceKind.CONNECTION_TREE_ITEM)) {
            nextPage = this.wizard.connectionPage;
        } else {
            // Every kind except a connection tree item goes on to the description step.
            nextPage = this.wizard.descriptionPage;
        }
        return nextPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return null;
    }
}
