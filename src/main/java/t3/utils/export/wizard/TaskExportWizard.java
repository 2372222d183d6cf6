package t3.utils.export.wizard;

import java.util.List;

import t3.utils.Features;
import t3.utils.export.wizard.ui.options.ExportEntryPoint;
import t3.utils.export.ui.wizard.pages.BaseReviewPage;
import t3.utils.export.ui.wizard.pages.SourceListPage;

/**
 * Export wizard that starts from a source list page.
 */
public class TaskExportWizard extends ExportWizardBase {

    private BaseReviewPage formatPage;

    /**
     * Creates the wizard for the given entry point.
     *
     * @param entryPoint The entry point this export starts from.
     */
    public TaskExportWizard(ExportEntryPoint entryPoint) {
        state.entryPoint = entryPoint;
        // Entry from a task always targets one source.
        state.singleSource = true;
    }

    @Override
    public void addPages() {

        SourceListPage sourcePage = new SourceListPage(state);
        this.addT3Page(sourcePage);

        // Under the ROBO feature no review page exists, so formatPage stays null.
        if (!Features.ROBO.isEnabled()) {
            formatPage = new BaseReviewPage(state);
            this.addT3Page(formatPage);
        }
    }

    @Override
    public boolean canFinish() {
        // Must be checked before formatPage is touched, because it is null under ROBO.
        if (Features.ROBO.isEnabled()) {
            return true;
        }
        return formatPage.isPageComplete();
    }

    public List getSources() {
        return state.sources;
    }
}
