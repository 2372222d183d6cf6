/*
 * Shows one option per export format and stores the chosen one in the wizard state. A format is
 * offered when it has no app feature or its feature is present, and when it takes every source in
 * the state. The same check gates selection, the shown state and page completion, so a stored
 * format that stops fitting the sources is shown unselected and the page goes incomplete. Each
 * time the page is shown, the description and the options are refreshed against the current state.
 */
package t3.utils.export.ui.wizard.pages;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.AppInfo;
import t3.utils.ad.AppSettings;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.DatabaseExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ScriptSource;
import t3.utils.export.wizard.ExportWizardBase;
import t3.utils.export.wizard.ExportWizardState;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.export.wizard.ui.options.ExportOptionBuilder;
import t3.utils.export.wizard.ui.options.ExportOptionGroup;
import t3.utils.export.wizard.ui.options.ExportOptionWidget;
import t3.utils.gui.e.T3WizardPage;

/**
 * The format page: one option per export format, enabled when licensed (a dump needs none) and
 * when it takes every selected source.
 */
public class BaseReviewPage extends T3WizardPage {
    protected final ExportWizardState state;
    private final Map<ExportFormat, ExportOptionWidget> options = new EnumMap<>(ExportFormat.class);

    public BaseReviewPage(ExportWizardState state) {
        super("Export format");
        this.state = state;
        setTitle("Export format");
        setDescription("Choose the format of the export.");
    }

    /**
     * Whether the format takes the source: JSON any, a dump a server, database or collection, the
     * others the documents of one collection.
     */
    public static boolean supports(ExportFormat format, ExportSource source) {
        // Formats other than JSON and a dump need a collection name, so a source without one rules
        // them out.
        return switch (format) {
            case JSON -> true;
            case MONGODUMP -> source instanceof ScriptSource || source instanceof DatabaseExportSource
                    || source instanceof CollectionExportSource;
            default -> source.getCollectionName() != null;
        };
    }

    private boolean isAvailable(ExportFormat format) {
        // With no sources, allMatch is true and only the feature decides; isPageComplete still
        // requires at least one source.
        return (format.getAppFeature() == null || AppInfo.hasFeature(format.getAppFeature()))
                && ((List<ExportSource>) state.sources).stream().allMatch(source -> supports(format, source));
    }

    @Override
    protected void createContents(Composite parent) {
        ExportOptionGroup group = new ExportOptionGroup(parent, SWT.NONE);
        for (ExportFormat format : ExportFormat.values()) {
            ExportOptionWidget option = new ExportOptionWidget(group,
                    ExportOptionBuilder.create(format.getDescriptionTitle(), format.getDescriptionExtra()).wrapDescription(true).build());
            option.addSelectionListener(selected -> select(format));
            options.put(format, option);
        }
        refresh();
    }

    private void select(ExportFormat format) {
        // Picking an option that isn't available undoes the check at once and leaves the stored
        // format unchanged.
        if (!isAvailable(format)) {
            options.get(format).setSelected(false);
            return;
        }
        state.format = format;
        // The chosen format's name is kept under the wizard's settings node.
        AppSettings.getInstance().getNode("ExportWizard").put("lastSelectedExportFormat", format.name());
        setPageComplete(isPageComplete());
    }

    @Override
    public void refresh() {
        options.forEach((format, option) -> {
            option.setEnabled(isAvailable(format));
            // An option shows as selected only for the stored format, and only while that format
            // stays available.
            option.setSelected(format == state.format && isAvailable(format));
        });
        setPageComplete(isPageComplete());
        super.refresh();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            setDescription(((ExportWizardBase) getWizard()).getSelectionSummary().getString());
            refresh();
        }
        super.setVisible(visible);
    }

    @Override
    public boolean isPageComplete() {
        return state.format != null && !state.sources.isEmpty() && isAvailable(state.format);
    }
}
