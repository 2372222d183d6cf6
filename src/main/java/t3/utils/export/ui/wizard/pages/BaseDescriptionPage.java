/*
 * Lets the user pick one collection in a connection tree and type a JSON query, and rebuilds the
 * wizard state's source list on each change. When the state's source kind is an aggregate query,
 * the text is read as a pipeline array, otherwise as a find filter. A parse failure shows an error
 * and leaves the page incomplete. The label text is set each time the page becomes visible, so it
 * follows the source kind stored in the state.
 */
package t3.utils.export.ui.wizard.pages;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import eldanex.gui.ConnectionTree;
import t3.utils.export.source.ScriptSource2;
import t3.utils.export.source.TextSource;
import t3.utils.export.wizard.ExportWizardState;
import t3.utils.export.wizard.ui.options.SourceKind;
import t3.utils.gui.e.T3WizardPage;
import t3.utils.model.CollectionItem;
import t3.utils.table.GridDataBuilder;

/**
 * The query page: a collection and the find filter or aggregation pipeline (JSON) run on it
 * become the source.
 */
public class BaseDescriptionPage extends T3WizardPage {
    protected final ExportWizardState state;
    private CollectionItem collection;
    private Text queryText;
    private Label queryLabel;

    public BaseDescriptionPage(ExportWizardState state) {
        super("Export query");
        this.state = state;
        setTitle("Export query");
        setDescription("Select a collection and enter the query whose results are exported.");
        setPageComplete(false);
    }

    @Override
    protected void createContents(Composite parent) {
        ConnectionTree tree = new ConnectionTree(parent, true, SWT.SINGLE, this::onSelection, state.connection);
        tree.getControl().setLayoutData(GridDataBuilder.createFilled().withHint(450, 220).build());
        tree.populate();
        queryLabel = new Label(parent, SWT.NONE);
        queryText = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        queryText.setLayoutData(GridDataBuilder.create().withGrab(true, false).withHint(SWT.DEFAULT, 60).build());
        queryText.addModifyListener(e -> update());
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            queryLabel.setText(isAggregation() ? "Pipeline (a JSON array of stages):" : "Filter (a JSON document):");
            queryLabel.getParent().layout();
        }
        super.setVisible(visible);
    }

    private boolean isAggregation() {
        return state.sourceType == SourceKind.AGGREGATE_QUERY;
    }

    private void onSelection(IStructuredSelection selection) {
        // Any selection other than a collection item clears the collection, which keeps the page
        // incomplete.
        collection = selection.getFirstElement() instanceof CollectionItem item ? item : null;
        update();
    }

    private void update() {
        // The page goes incomplete on every change and becomes complete only after the query
        // parses.
        setPageComplete(false);
        if (collection == null) {
            setErrorMessage("Select a collection.");
            return;
        }
        // A blank query means everything: an empty pipeline or an empty filter.
        String text = queryText.getText().isBlank() ? (isAggregation() ? "[]" : "{}") : queryText.getText();
        try {
            List sources = new ArrayList();
            if (isAggregation()) {
                // The array text is wrapped as the value of a pipeline key because Document.parse
                // reads only a document. For example, [{"$limit": 3}] becomes {"pipeline":
                // [{"$limit": 3}]}, and the list of stages is read back from that key.
                sources.add(new ScriptSource2(collection.getCollection().getId(), collection.getDatabaseName(), collection.getName(),
                        Document.parse("{\"pipeline\": " + text + "}").getList("pipeline", Document.class), null));
            } else {
                // A find source with only the filter set; projection, sort, skip, limit, collation
                // and hint stay null.
                sources.add(new TextSource(collection.getCollection().getId(), collection.getDatabaseName(), collection.getName(),
                        Document.parse(text), null, null, null, null, null, null));
            }
            // The sources are replaced only when parsing succeeded; on failure the previous list
            // stays in the state.
            state.sources = sources;
            setErrorMessage(null);
            setPageComplete(true);
        } catch (RuntimeException e) {
            setErrorMessage("The query is not valid JSON: " + e.getMessage());
        }
    }
}
