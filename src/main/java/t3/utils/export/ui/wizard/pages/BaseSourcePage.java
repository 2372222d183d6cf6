/*
 * Offers each source kind as an option and stores the chosen one in the wizard state. A kind is
 * available when its app feature is present; on a page built for a dump, only the tree-item kind
 * also qualifies. Unavailable kinds are disabled and undo their own selection. A kind already in
 * the state is preselected when still available, and the page is complete only while an available
 * kind is stored.
 */
package t3.utils.export.ui.wizard.pages;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.AppInfo;
import t3.utils.ad.AppSettings;
import t3.utils.export.wizard.ExportWizardState;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.export.wizard.ui.options.ExportOptionBuilder;
import t3.utils.export.wizard.ui.options.ExportOptionGroup;
import t3.utils.export.wizard.ui.options.ExportOptionWidget;
import t3.utils.export.wizard.ui.options.SourceKind;
import t3.utils.gui.e.T3WizardPage;

/**
 * The source type page: a tree item, a find query or an aggregation; a kind without its feature
 * is disabled; a dump takes tree items only.
 */
public class BaseSourcePage extends T3WizardPage {
    protected final ExportWizardState state;
    private final ExportFormat format;
    private final Map<SourceKind, ExportOptionWidget> options = new EnumMap<>(SourceKind.class);

    public BaseSourcePage(ExportWizardState state) {
        this(state, null);
    }

    public BaseSourcePage(ExportWizardState state, ExportFormat format) {
        super("Export source type");
        this.state = state;
        this.format = format;
        setTitle("Export source");
        setDescription("Choose what to export.");
    }

    @Override
    protected void createContents(Composite parent) {
        ExportOptionGroup group = new ExportOptionGroup(parent, SWT.NONE);
        for (SourceKind kind : SourceKind.values()) {
            ExportOptionWidget option = new ExportOptionWidget(group,
                    ExportOptionBuilder.create(kind.getDescriptionTitle(), kind.getDescriptionExtra()).build());
            // The enabled state is computed once, when the page is built; select checks
            // availability again on each click.
            option.setEnabled(isAvailable(kind));
            option.addSelectionListener(selected -> select(kind));
            options.put(kind, option);
        }
        // Preselects the kind already in the state when it is still available.
        if (state.sourceType != null && isAvailable(state.sourceType)) {
            options.get(state.sourceType).setSelected(true);
        }
        setPageComplete(!isIncomplete());
    }

    private boolean isAvailable(SourceKind kind) {
        // With format MONGODUMP, every kind but CONNECTION_TREE_ITEM is unavailable; with no
        // format or any other format, only the feature counts.
        return AppInfo.hasFeature(kind.getAppFeature())
                && (format != ExportFormat.MONGODUMP || kind == SourceKind.CONNECTION_TREE_ITEM);
    }

    private void select(SourceKind kind) {
        if (!isAvailable(kind)) {
            options.get(kind).setSelected(false);
            return;
        }
        state.sourceType = kind;
        // The chosen kind's name is kept under the wizard's settings node.
        AppSettings.getInstance().getNode("ExportWizard").put("lastSelectedNewSourceType", kind.name());
        setPageComplete(!isIncomplete());
    }

    /**
     * Whether no available kind is chosen.
     */
    public boolean isIncomplete() {
        return state.sourceType == null || !isAvailable(state.sourceType);
    }
}
