/*
 * Builds the tab of one collection. A vertical sash splits it into the query bar over the
 * documents and the index list below, and each is given its own handle to the same collection.
 */
package eldanex.gui;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

import com.mongodb.client.MongoCollection;

import t3.eldanex.gui.indexoptions.IndexListPanel;
import t3.utils.querybar.QueryBarPanel;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.tree.CollectionRef;

/**
 * The tab of an open collection: its documents with the query bar, and its indexes below.
 */
class CollectionTab {
	final CollectionRef collection;
	final Composite control;
	final QueryBarPanel panel;
	final IndexListPanel indexes;

	CollectionTab(Composite parent, CollectionRef collection) {
		this.collection = collection;
		control = new Composite(parent, SWT.NONE);
		control.setLayout(GridLayoutBuilder.blank().build());
		SashForm sash = new SashForm(control, SWT.VERTICAL);
		sash.setLayoutData(GridDataBuilder.createFilled().build());
		Composite documents = new Composite(sash, SWT.NONE);
		documents.setLayout(GridLayoutBuilder.tight().build());
		panel = new QueryBarPanel(documents, collection.getConnection(), getCollection());
		panel.setLayoutData(GridDataBuilder.createFilled().build());
		indexes = new IndexListPanel(sash, getCollection());
		// Weights 4 and 1 give the documents four fifths of the height, e.g. 400 of 500 pixels.
		// This call must follow the creation of both children, since a SashForm takes one weight
		// per child.
		sash.setWeights(4, 1);
	}

	MongoCollection<Document> getCollection() {
		return collection.getConnection().getDatabase(collection.getDatabaseName()).getCollection(collection.getName());
	}
}
