/*
 * Offers each export scope of a documents view as an option and, on a click, sets the wizard
 * state's sources to the single source that scope yields. Which options are enabled comes from the
 * entry point's availability suppliers, which are read once when the page is built.
 */
package t3.utils.export.ui.wizard.pages;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.export.wizard.ExportWizardState;
import t3.utils.export.wizard.ui.options.ExportEntryPoint;
import t3.utils.export.wizard.ui.options.ExportOptionBuilder;
import t3.utils.export.wizard.ui.options.ExportOptionGroup;
import t3.utils.export.wizard.ui.options.ExportOptionWidget;
import t3.utils.export.wizard.ui.options.ExportSourceScope;
import t3.utils.gui.e.T3WizardPage;

/**
 * The scope page of an export from a documents view: its collection, its query, the documents
 * of its cursor or the selected ones, each offered as the entry point allows.
 */
public class SourceListPage extends T3WizardPage {
    /**
     * Rows are indexed by ExportSourceScope ordinal, each holding a title then a description, so
     * their order has to match the enum's order.
     */
    private static final String[][] TEXTS = {
            {"Entire collection", "Export every document of the collection."},
            {"Current query", "Export every document the current query finds."},
            {"Current query results", "Export the documents the current query results show."},
            {"Selected documents", "Export only the documents selected in the results."}};

    protected final ExportWizardState state;

    public SourceListPage(ExportWizardState state) {
        super("Export scope");
        this.state = state;
        setTitle("Export scope");
        setDescription("Choose which documents to export.");
        setPageComplete(false);
    }

    @Override
    protected void createContents(Composite parent) {
        ExportEntryPoint entry = state.entryPoint;
        // Also indexed by scope ordinal, in the order whole collection, query, cursor, selection;
        // each supplier yields a Boolean that is cast below.
        Supplier[] available = {entry.entireCollectionAvailable, entry.queryAvailable, entry.cursorAvailable, entry.selectionAvailable};
        ExportOptionGroup group = new ExportOptionGroup(parent, SWT.NONE);
        for (ExportSourceScope scope : ExportSourceScope.values()) {
            boolean enabled = (Boolean) available[scope.ordinal()].get();
            ExportOptionWidget option = new ExportOptionWidget(group,
                    ExportOptionBuilder.create(TEXTS[scope.ordinal()][0], TEXTS[scope.ordinal()][1]).build());
            option.setEnabled(enabled);
            option.addSelectionListener(selected -> {
                // A disabled option undoes its own selection and leaves the sources untouched.
                if (!enabled) {
                    option.setSelected(false);
                    return;
                }
                List sources = new ArrayList();
                // Each click replaces the sources with a one-item list, so once any enabled scope
                // has been chosen the page stays complete.
                sources.add(entry.scope.getSource(scope));
                state.sources = sources;
                setPageComplete(true);
            });
        }
    }
}
