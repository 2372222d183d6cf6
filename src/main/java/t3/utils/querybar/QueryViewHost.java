/*
 * Callbacks a query panel uses to reach the view hosting it. They cover the document registry,
 * shell setup, connection and session access, export, filtering and opening a collection by id.
 */
package t3.utils.querybar;

import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.filter.FilterModel;
import app.utils.connman.ConnectionManager;
import app.utils.connman.SqlConnectionManager;
import t3.utils.docsview.DocsTask;
import t3.utils.docsview.DocsView;
import t3.utils.document.RootNode;
import t3.utils.copy.planner.CopyPlanner;
import t3.utils.progress.ProgressService;
import t3.utils.Visitor;
import t3.utils.sqlexport.SqlExporter;
import t3.utils.text.InvalidValueException;

public interface QueryViewHost {

    /**
     * BaseQueryPanel passes a background operation's task here when cancelling it.
     */
    void setDocument(DocsTask docTask);

    void close();

    ConnectionManager getConnectionInfo();

    SqlConnectionManager getSession();

    void configureShell(Shell shell);

    DocsView getDocsView();

    CopyPlanner getQueryListener();

    SqlExporter getExporter();

    FilterModel getFilterModel();

    ProgressService getDocumentRegistry();

    RootNode openCollection(String collectionId) throws InvalidValueException;

    Visitor getResultModel();
}
