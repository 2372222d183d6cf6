/*
 * Shared base for panels that run a query against a collection and show the resulting documents.
 * The constructor takes the document registry from the host and the view options from the
 * connection or the global defaults. A dispose listener removes the panel from that registry.
 * Subclasses call createFilterPanel to build the filter bar, and results then flow through
 * applyResult into the inherited display and into showSummary, which updates that bar. Cancelling
 * either hands a background task back to the host or asks the user before cancelling the running
 * task.
 */
package t3.utils.querybar;

import com.google.common.base.Strings;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import eldanex.gui.FilterBar;
import eldanex.gui.TargetType;
import t3.utils.FeatureName;
import t3.utils.QueryResult;
import app.utils.connman.ConnectionHandle;
import t3.utils.docsview.DocsViewPanel;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.settings.Settings;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.theme.ThemeRenderer;

public abstract class BaseQueryPanel extends DocsViewPanel {
    protected final QueryViewHost host;

    protected FilterBar filterBar = null;

    public BaseQueryPanel(Composite parent, int style, QueryViewHost host, ConnectionHandle connHandle, FeatureName feature) {
        super(parent, style, host, feature);

        this.host = host;

        documentRegistry = this.host.getDocumentRegistry();

        setConnection(connHandle);

        // Without a connection the panel falls back to the global default view options, so
        // viewOptions is assigned on both paths.
        if (connHandle != null) {
            this.viewOptions = connHandle.getSettings().getViewOptions();
        } else {
            this.viewOptions = Settings.getDefaults().getViewOptions();
        }

        this.addDisposeListener((DisposeEvent event) -> {
            // The host may return no registry, and in that case unregistering is skipped.
            if (documentRegistry != null) {
                documentRegistry.unregister(BaseQueryPanel.this);
            }
        });
    }

    /**
     * showSummary, and through it applyResult, dereferences filterBar, so this must run before the
     * first result arrives. The bar targets a collection and gets the panel's namespace,
     * connection config and query options when it is created.
     */
    protected void createFilterPanel(Composite parent, Optional excludeFromQuery) {
        Composite filterPanel = new Composite(parent, SWT.NONE);
        filterPanel.setLayout(GridLayoutBuilder.blank().withColumns(1).withMargins(0,0).withMarginSides(8, 8, 5, 5).build());
        filterPanel.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, false).build());

        filterBar = FilterBar.create(
                filterPanel,
                this.getNamespace(),
                this.getConnectionConfig(),
                this.getQueryOptions(),
                (TargetType.COLLECTION),
                excludeFromQuery);
        filterBar.setLayoutData(GridDataBuilder.create().align(SWT.FILL, GridData.CENTER).grab(true, false).build());
    }

    @Override
    public void updateView() {
        super.updateView();
        // After the inherited refresh, the host is given this panel's shell to configure.
        this.host.configureShell(getShell());
    }

    @Override
    protected void cancelRunning() {
        // A background operation is handed back to the host without confirmation, and only a task
        // in the task manager asks the user first. When there is neither, nothing happens.
        if (backgroundOperation != null) {
            Logger.debug("Cancelling background op " + this.backgroundOperation.getTask());
            this.host.setDocument(this.backgroundOperation.getTask());
        } else if (this.getCurrentTask() != null) {
            // If the user declines, the task keeps running and onCancelled is not called.
            if (!this.confirmCancel()) {
                return;
            }
            Logger.debug("Cancelling task " + this.getCurrentTask());
            this.taskManager.cancel(this.getCurrentTask());
            this.onCancelled();
        }
    }

    /**
     * Returns the user's answer to an OK/Cancel confirmation shown on this panel's shell.
     */
    public boolean confirmCancel() {
        return MessageDialogs.confirmOkCancel(
                this.getShell(),
                "Cancel Operation",
                "Query operation will be cancelled. Do you want to continue?",
                "collection_viewer_cancel_bottom_status_bar");
    }

    public void showSummary(QueryResult response) {
        // A null result is ignored. Otherwise the namespace, summary and message are refreshed, a
        // null message is shown as empty text, and the bar and all its descendants are laid out
        // again because text widths may change.
        if(response != null) {
            filterBar.updateNamespace(this.getNamespace());
            filterBar.setResultSummary(response.getResultSummary());
            filterBar.setMessage(Strings.nullToEmpty(response.getMessage()));
            filterBar.layout(true, true);
        }
    }

    @Override
    public void applyResult(QueryResult response, boolean newQuery) {
        // A result delivered after disposal is dropped, since SWT widgets throw once they are
        // disposed.
        if (isDisposed()) {
            return;
        }
        super.applyResult(response, newQuery);
        this.showSummary(response);
    }

    protected void applyTo(ThemeRenderer renderer) {
        renderer.apply(this.filterBar);
    
	}
}
