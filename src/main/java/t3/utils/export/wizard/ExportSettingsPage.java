package t3.utils.export.wizard;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.query.QueryOptions;
import t3.eldanex.gui.query.pages.ReschemaFormPage;
import t3.utils.export.wizard.ui.options.SourceKind;

/**
 * Last page of the format export wizard, holding the export settings.
 */
class ExportSettingsPage extends ReschemaFormPage {

    final FormatExportWizard wizard;

    /**
     * Create a new page for the given data export wizard.
     */
    ExportSettingsPage(FormatExportWizard wizard, QueryOptions settings, boolean show, boolean sql, boolean mongo) {
        super(settings, show, sql, mongo);
        this.wizard = wizard;
    }

    @Override
    public IWizardPage getNextPage() {
        // Settings is always the last page of the format export wizard.
        return null;
    }

    @Override
    public IWizardPage getPreviousPage() {
        IWizardPage previousPage;
        // Mirrors the forward route, so Back returns to whichever page led here.
        if (this.wizard.state.sourceType.equals(SourceKind.CONNECTION_TREE_ITEM)) {
            previousPage = this.wizard.connectionPage;
        } else {
            previousPage = this.wizard.descriptionPage;
        }
        return previousPage;
    }
}
