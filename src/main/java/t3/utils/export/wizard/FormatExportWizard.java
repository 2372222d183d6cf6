/*
 * Export wizard whose format, source type, connection and output path are given by the caller and
 * written into the shared state before any page exists. Four pages are added, and the pages
 * themselves choose the route: the source choice page goes to the format page for connection tree
 * items and to the output page otherwise, and both of those continue to the settings page only for
 * CSV, SQL and Excel. Finishing always needs exactly one source, and it also needs a complete
 * settings page when a CSV, SQL or Excel source is large or read-only.
 */
package t3.utils.export.wizard;

import org.eclipse.jface.dialogs.IDialogConstants;

import t3.eldanex.gui.query.QueryOptions;
import t3.eldanex.gui.query.pages.ReschemaFormPage;
import app.utils.connman.ConnectionHandle;
import t3.utils.export.source.ExportSource;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.export.wizard.ui.options.SourceKind;
import t3.utils.export.ui.wizard.pages.BaseDescriptionPage;
import t3.utils.export.ui.wizard.pages.BaseFormatPage;
import t3.utils.export.ui.wizard.pages.BaseSourcePage;

/**
 * Export wizard for a preselected source type and format.
 */
public class FormatExportWizard extends ExportWizardBase {

    BaseSourcePage sourceTypePage;
    BaseFormatPage connectionPage;
    ReschemaFormPage settingsPage;
    BaseDescriptionPage descriptionPage;

    /**
     * Creates the wizard with the given preselections.
     *
     * @param sourceType The source type.
     * @param format     How to export.
     * @param connection The connection to export from.
     * @param file       The output path.
     * @param filter     The query options; a copy of them is used.
     */
    public FormatExportWizard(SourceKind sourceType, ExportFormat format, ConnectionHandle connection, String file, QueryOptions filter) {
        super();

        this.state.format = format;
        this.state.sourceType = sourceType;
        this.state.connection = connection;
        // connectionCopy gets the same handle reference as connection, and getConnection returns
        // it.
        this.state.connectionCopy = connection;
        this.state.outputPath = file;
        // Only the query and projection are carried into a fresh QueryOptions, so any other option
        // keeps the new object's defaults. The settings page edits this object rather than the
        // caller's filter object; filter must not be null.
        QueryOptions copiedOptions = new QueryOptions();
        copiedOptions.setQuery(filter.getQuery());
        copiedOptions.setProjection(filter.getProjection());
        this.state.settings = copiedOptions;
    }

    @Override
    public void addPages() {
        this.sourceTypePage = new SourceChoicePage(this, this.state, state.format);
        this.addT3Page(sourceTypePage);

        this.connectionPage = new ExportFormatPage(this, this.state, state.format);
        this.addT3Page(connectionPage);

        this.descriptionPage = new ExportOutputPage(this, this.state);
        this.addT3Page(descriptionPage);

        // The settings page receives state.settings, so its edits land in the wizard's copied
        // options that getSettings returns.
        this.settingsPage = new ExportSettingsPage(this, this.state.settings, true, true,
                true);
        addT3Page(settingsPage);
    }

    @Override
    public boolean canFinish() {
        // The emptiness check must come before getSource, because get(0) on an empty list throws
        // IndexOutOfBoundsException and the short-circuit skips it.
        if ((this.state.format == ExportFormat.CSV
                || this.state.format == ExportFormat.SQL
                || this.state.format == ExportFormat.EXCEL)
                && !this.state.sources.isEmpty() && (getSource().isLargeSource() || getSource().isReadOnly())) {
            // Example: one large CSV source can finish only once the settings page is complete. A
            // JSON export, or a small writable CSV source, needs only the format or output page to
            // be complete.
            return this.state.sources.size() == 1 && this.settingsPage.isPageComplete();
        }
        return this.state.sources.size() == 1
                && (this.connectionPage.isPageComplete() || this.descriptionPage.isPageComplete());
    }

    public ConnectionHandle getConnection() {
        return this.state.connectionCopy;
    }

    /**
     * Requires at least one source; isReadOnly and isLargeSource inherit this precondition.
     */
    public ExportSource getSource() {
        return (ExportSource) this.state.sources.get(0);
    }

    public QueryOptions getSettings() {
        return this.state.settings;
    }

    public boolean isReadOnly() {
        return getSource().isReadOnly();
    }

    public boolean isLargeSource() {
        return getSource().isLargeSource();
    }

    @Override
    public String getFinishLabel() {
        return IDialogConstants.OK_LABEL;
    }
}
