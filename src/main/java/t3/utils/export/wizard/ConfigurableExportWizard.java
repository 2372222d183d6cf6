/*
 * Runs an export wizard with source type, connection, review and description pages, all built on
 * the state object inherited from the base class. When the ROBO feature is on, the review page is
 * built but never added, getFormatPage returns null so the connection and description pages have
 * no next page, and finishing depends only on the source type page being complete.
 */
package t3.utils.export.wizard;

import java.util.List;

import t3.utils.Features;
import t3.utils.export.ui.wizard.pages.BaseDescriptionPage;
import t3.utils.export.ui.wizard.pages.BaseFormatPage;
import t3.utils.export.ui.wizard.pages.BaseReviewPage;
import t3.utils.export.ui.wizard.pages.BaseSourcePage;

/**
 * Export wizard that lets the user pick the source type first.
 */
public class ConfigurableExportWizard extends ExportWizardBase {

    BaseSourcePage sourceTypePage;
    BaseFormatPage connectionPage;
    private BaseReviewPage formatPage;
    BaseDescriptionPage descriptionPage;

    public ConfigurableExportWizard() {
        super();
    }

    @Override
    public void addPages() {

        this.sourceTypePage = new SourceTypePage(this);
        this.addT3Page(sourceTypePage);

        this.connectionPage = new ConnectionSourcePage(this);
        this.addT3Page(connectionPage);

        // The review page is always constructed, even when it is not added, so canFinish and
        // getFormatPage can reach the field without a null check whenever ROBO is off.
        this.formatPage = new ReviewPage(this);

        if (!Features.ROBO.isEnabled()) {
            this.addT3Page(formatPage);
        }

        this.descriptionPage = new ExportDescriptionPage(this);
        this.addT3Page(descriptionPage);
    }

    @Override
    public boolean canFinish() {
        if (Features.ROBO.isEnabled()) {
            return !this.sourceTypePage.isIncomplete();
        }
        return this.formatPage.isPageComplete();
    }

    /**
     * Returns the state's own list, so changes the pages make later show up in what callers hold.
     */
    public List getSources() {
        return state.sources;
    }

    final BaseReviewPage getFormatPage() {
        if (Features.ROBO.isEnabled()) {
            return null;
        } else {
            return this.formatPage;
        }
    }
}
