/*
 * Turns the nodes picked in a multi-select connection tree into export sources and stores them in
 * the wizard state. Nodes that give no source are dropped, and when the page was built for a
 * format, sources that format can't take are dropped too. The page is complete when at least one
 * source remains.
 */
package t3.utils.export.ui.wizard.pages;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import eldanex.gui.ConnectionTree;
import t3.utils.export.source.ExportSources;
import t3.utils.export.wizard.ExportWizardState;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.gui.e.T3WizardPage;
import t3.utils.table.GridDataBuilder;

/**
 * The connection page: servers, databases or collections picked in the connection tree become
 * the sources; with a format, only the sources it takes; nothing picked keeps the page
 * incomplete.
 */
public class BaseFormatPage extends T3WizardPage {
    protected final ExportWizardState state;
    private final ExportFormat format;

    public BaseFormatPage(ExportWizardState state) {
        this(state, null);
    }

    public BaseFormatPage(ExportWizardState state, ExportFormat format) {
        super("Export source items");
        this.state = state;
        this.format = format;
        setTitle("Export source");
        setDescription("Select the servers, databases or collections to export.");
        setPageComplete(false);
    }

    @Override
    protected void createContents(Composite parent) {
        ConnectionTree tree = new ConnectionTree(parent, true, SWT.MULTI, this::onSelection, state.connection);
        tree.getControl().setLayoutData(GridDataBuilder.createFilled().withHint(450, 300).build());
        tree.populate();
    }

    private void onSelection(IStructuredSelection selection) {
        // Nodes that map to null are filtered out before the format check, which uses the same
        // supports rule as the format page.
        List sources = ((List<Object>) selection.toList()).stream().map(ExportSources::fromNode).filter(Objects::nonNull)
                .filter(source -> format == null || BaseReviewPage.supports(format, source))
                .collect(Collectors.toList());
        state.sources = sources;
        // Each selection change replaces the list, so deselecting everything clears the sources
        // and marks the page incomplete.
        state.sourceSelected = !sources.isEmpty();
        setPageComplete(state.sourceSelected);
    }
}
