package t3.utils.export.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.export.wizard.ui.options.SourceKind;
import t3.utils.export.ui.wizard.pages.BaseSourcePage;

/**
 * Source type page of the format export wizard.
 */
class SourceChoicePage extends BaseSourcePage {

    final FormatExportWizard wizard;

    /**
     * Creates the page for the given wizard.
     *
     * @param wizard The associated export wizard.
     * @param state  The shared wizard state.
     * @param format The export format.
     */
    SourceChoicePage(FormatExportWizard wizard, ExportWizardState state, ExportFormat format) {
        super(state, format);
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        IWizardPage nextPage;
        // The connection page follows only for a connection tree item; everything else skips
        // straight to the description.
        if (this.wizard.state.sourceType.equals(SourceKind.CONNECTION_TREE_ITEM)) {
            nextPage = this.wizard.connectionPage;
        } else {
            nextPage = this.wizard.descriptionPage;
        }
        return nextPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        // First page of the format export wizard, so Back stays disabled.
        return null;
    }
}
