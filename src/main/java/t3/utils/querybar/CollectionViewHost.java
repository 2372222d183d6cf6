package t3.utils.querybar;

import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionManager;
import app.utils.connman.SqlConnectionManager;
import t3.eldanex.gui.filter.FilterModel;
import t3.utils.Visitor;
import t3.utils.copy.planner.CopyPlanner;
import t3.utils.docsview.DocsTask;
import t3.utils.docsview.DocsView;
import t3.utils.document.RootNode;
import t3.utils.progress.ProgressService;
import t3.utils.sqlexport.SqlExporter;

/**
 * The host of a collection's query bar in its tab. The tab offers none of the optional services
 * (document registry, copy planner, SQL export, filter model, result model, opening further
 * collections): those are null. A background task handed back is left to run.
 */
class CollectionViewHost implements QueryViewHost {
	/**
	 * Set by QueryBarPanel right after construction; close() and getDocsView() need it.
	 */
	private QueryBarPanel panel;

	void setPanel(QueryBarPanel panel) {
		this.panel = panel;
	}

	@Override
	public void setDocument(DocsTask docTask) {
	}

	@Override
	public void close() {
		// Closing the host disposes the whole panel and its tab content.
		panel.dispose();
	}

	@Override
	public ConnectionManager getConnectionInfo() {
		// Always the shared manager, whatever connection the panel was given.
		return ConnectionManager.getInstance();
	}

	@Override
	public SqlConnectionManager getSession() {
		// A collection tab has no SQL session.
		return null;
	}

	@Override
	public void configureShell(Shell shell) {
	}

	@Override
	public DocsView getDocsView() {
		return panel.getDocsView();
	}

	@Override
	public CopyPlanner getQueryListener() {
		return null;
	}

	@Override
	public SqlExporter getExporter() {
		return null;
	}

	@Override
	public FilterModel getFilterModel() {
		return null;
	}

	@Override
	public ProgressService getDocumentRegistry() {
		return null;
	}

	@Override
	public RootNode openCollection(String collectionId) {
		return null;
	}

	@Override
	public Visitor getResultModel() {
		return null;
	}
}
