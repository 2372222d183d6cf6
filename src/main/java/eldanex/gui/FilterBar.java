package eldanex.gui;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.mongodb.MongoNamespace;

import app.utils.connman.ConnectionHandle;
import t3.utils.docsview.DocsQuery;
import t3.utils.table.GridLayoutBuilder;

/**
 * The line above a query's results: the namespace (and connection) queried, the filter applied,
 * the result summary and the last message. The excluded part of the query is not shown.
 */
public class FilterBar extends Composite {
	private final ConnectionHandle connection;
	private final DocsQuery query;
	private final Label namespaceLabel;
	private final Label filterLabel;
	private final Label summaryLabel;
	private final Label messageLabel;

	private FilterBar(Composite parent, ConnectionHandle connection, DocsQuery query) {
		super(parent, SWT.NONE);
		this.connection = connection;
		this.query = query;
		// Four columns, one per label, 12 px apart.
		setLayout(GridLayoutBuilder.blank().withColumns(4).withMargins(0, 0).withSpacing(12, 0).build());
		namespaceLabel = new Label(this, SWT.NONE);
		filterLabel = new Label(this, SWT.NONE);
		summaryLabel = new Label(this, SWT.NONE);
		messageLabel = new Label(this, SWT.NONE);
		// Only the message label takes spare width, so it gets the rest of the line.
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * Only the namespace and filter are filled here. Summary and message stay blank until set.
	 */
	public static FilterBar create(Composite parent, MongoNamespace namespace, ConnectionHandle connection, DocsQuery query, TargetType type, Optional excludeFromQuery) {
		FilterBar bar = new FilterBar(parent, connection, query);
		bar.updateNamespace(namespace);
		return bar;
	}

	/**
	 * Shows the namespace, and the filter the query applies now.
	 */
	public void updateNamespace(MongoNamespace namespace) {
		// The connection is shown by its toString after " @ ". With no connection, only the full
		// name shows, such as "shop.orders".
		namespaceLabel.setText(namespace.getFullName() + (connection == null ? "" : " @ " + connection));
		// Read from the query at this call. Later query changes show only on the next
		// updateNamespace.
		filterLabel.setText(query.getFilter());
	}

	public void setResultSummary(String summary) {
		summaryLabel.setText(summary);
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
	}
}
