package t3.utils.export.wizard;

import java.util.List;

import t3.utils.export.source.ExportSource;
import t3.utils.export.ui.wizard.pages.BaseReviewPage;

/**
 * Export wizard for a preselected list of sources.
 */
public class MultiSourceWizard extends ExportWizardBase {

    private BaseReviewPage formatPage;

    /**
     * Creates the wizard for the given sources.
     *
     * @param sources The preselected sources.
     */
    public MultiSourceWizard(List sources) {
        // The list is kept as given, not copied; it must hold at least one element or the next
        // line throws.
        this.state.sources = sources;
        // Single-source mode needs exactly one source that itself reports being single.
        this.state.singleSource = sources.size() == 1 && ((ExportSource) sources.get(0)).isSingleSource();
    }

    @Override
    public void addPages() {
        formatPage = new BaseReviewPage(state);
        this.addT3Page(formatPage);
    }

    @Override
    public boolean canFinish() {
        return formatPage.isPageComplete();
    }

    @Override
    public boolean needsPreviousAndNextButtons() {
        // Only one page is added, so there is nothing to step through.
        return false;
    }

}
