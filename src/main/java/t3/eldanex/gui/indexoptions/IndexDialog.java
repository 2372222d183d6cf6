/*
 * Reads the index to modify by name and the server version at construction, and loads both into
 * one IndexModel. That model is shared by the name field and the three tab pages, which edit it in
 * place. On OK, the dialog checks that fields exist and that the options are valid. save then
 * compares the model's spec with one rebuilt from the original index through a fresh IndexModel,
 * so only real edits show up as differences. A MongoException from the server is shown as an error
 * and the dialog stays open.
 */
package t3.eldanex.gui.indexoptions;

import java.util.List;

import org.bson.Document;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import com.mongodb.MongoException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import t3.utils.connman.version.ServerVersion;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.WidgetFactory;

/**
 * Creates an index on a collection, or modifies one: its fields (IndexesPage), options
 * (IndexOptionsPage) and geo options (GeoOptionsPage). A change of only hidden or the TTL goes
 * to the server as collMod; any other change drops the index and creates it anew, with the
 * options the dialog does not hold (such as a partial filter) as they were. Opened from
 * the Index menu's Create Index and Modify Index.
 */
public class IndexDialog extends BaseDialog {

    private final MongoDatabase database;
    private final MongoCollection<Document> collection;
    /**
     * Null when creating, and also when the named index was not found.
     */
    private final Document original;
    private final IndexModel model;

    private final IndexesPage indexesPage = new IndexesPage();
    private final IndexOptionsPage optionsPage = new IndexOptionsPage();
    private final GeoOptionsPage geoPage = new GeoOptionsPage();

    /**
     * @param indexName the index to modify; null to create one
     */
    public IndexDialog(Shell shell, MongoDatabase database, String collectionName, String indexName) {
        super(shell, null, true);
        this.database = database;
        this.collection = database.getCollection(collectionName);
        Document found = null;
        if (indexName != null) {
            // Scans every index of the collection; if names repeat, the last match wins. No match
            // leaves found null, so the dialog behaves as Create.
            for (Document spec : collection.listIndexes()) {
                if (indexName.equals(spec.get("name"))) {
                    found = spec;
                }
            }
        }
        original = found;
        // Costs one buildInfo round trip to the server; the parsed version is handed to the model.
        ServerVersion version = ServerVersion.parse(database.runCommand(new Document("buildInfo", 1)).getString("version"));
        model = new IndexModel(original, version);
        String target = database.getName() + "." + collectionName;
        // For example, database shop and collection orders give "Create Index on shop.orders".
        setTitle(original == null ? "Create Index on " + target : "Modify Index " + original.get("name") + " on " + target);
        setDialogSize(620, 640);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite nameRow = new Composite(area, SWT.NONE);
        nameRow.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        nameRow.setLayout(GridLayoutBuilder.blank().withColumns(2).build());
        new Label(nameRow, SWT.NONE).setText("Name:");
        Text nameText = WidgetFactory.textFactory.create(nameRow);
        nameText.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        nameText.setText(model.getName());
        nameText.setMessage("(default: from the fields)");
        nameText.setEnabled(!model.isReadOnly());
        // Each keystroke is written straight into the shared model.
        nameText.addModifyListener(event -> model.setName(nameText.getText()));

        TabFolder folder = new TabFolder(area, SWT.NONE);
        folder.setLayoutData(GridDataBuilder.createFilled().build());
        addPage(folder, "Fields", indexesPage.createControl(model, folder));
        addPage(folder, "Options", optionsPage.createControl(model, folder));
        addPage(folder, "Geo", geoPage.createControl(model, folder));
        // Switching tabs forwards to the refresh of the options and geo pages, so they show what
        // the other pages changed in the model.
        folder.addSelectionListener(new ForwardSelectionListener(optionsPage::refresh, model));
        folder.addSelectionListener(new ForwardSelectionListener(geoPage::refresh, model));
        return area;
    }

    private static void addPage(TabFolder folder, String title, Control control) {
        TabItem item = new TabItem(folder, SWT.NONE);
        item.setText(title);
        item.setControl(control);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // For a read-only model the Save button is disabled and only Cancel is useful.
        createButton(parent, IDialogConstants.OK_ID, original == null ? "Create" : "Save", true).setEnabled(!model.isReadOnly());
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Saves the index when it has fields and its options are valid; a server error keeps the
     * dialog open.
     */
    @Override
    protected void okPressed() {
        // The checks run in order and each failure returns before super.okPressed, so the dialog
        // stays open.
        if (model.getKeys().isEmpty()) {
            MessageDialogs.showError(getShell(), "No Fields", "Add at least one field to the index.");
            return;
        }
        if (!optionsPage.validate()) {
            return;
        }
        try {
            save();
        } catch (MongoException e) {
            MessageDialogs.showError(getShell(), "Index Not Saved", e.getMessage());
            return;
        }
        super.okPressed();
    }

    private void save() {
        Document spec = model.toSpec();
        if (original == null) {
            createIndex(spec);
            return;
        }
        // The original is rebuilt through IndexModel, not compared raw, so extra keys such as v
        // and ns and any differences in formatting do not count as changes.
        Document before = new IndexModel(original, model.getServerVersion()).toSpec();
        Long ttlBefore = (Long) before.get("expireAfterSeconds");
        Long ttl = (Long) spec.get("expireAfterSeconds");
        // The specs are compared as JSON text with hidden and the TTL removed, so key order
        // counts. For example, only un-hiding matches and leads to collMod. A TTL going from none
        // to 3600 changes whether it is null, so the index is dropped and recreated.
        if (withoutHiddenAndTtl(before).toJson().equals(withoutHiddenAndTtl(spec).toJson()) && (ttlBefore == null) == (ttl == null)) {
            Document change = new Document("name", original.get("name"));
            // Hidden is shown by whether the key is present in the spec, and the new value is that
            // presence.
            if (before.containsKey("hidden") != spec.containsKey("hidden")) {
                change.append("hidden", spec.containsKey("hidden"));
            }
            // The condition above ensures both TTLs are set or both are null; collMod gets a TTL
            // only when it is set and has changed.
            if (ttl != null && !ttl.equals(ttlBefore)) {
                change.append("expireAfterSeconds", ttl);
            }
            // change always holds the name, so a size above 1 means there is something to modify.
            // OK with no edits sends no command.
            if (change.size() > 1) {
                database.runCommand(new Document("collMod", collection.getNamespace().getCollectionName()).append("index", change));
            }
        } else {
            // The old index is dropped first so the new one can take its name.
            collection.dropIndex(original.getString("name"));
            createIndex(withUneditedOptions(spec, before));
        }
    }

    /**
     * The spec with each option of the original index that the dialog does not hold, as it was.
     */
    private Document withUneditedOptions(Document spec, Document before) {
        Document recreated = new Document(spec);
        // Options the model does not produce, such as a partial filter, are carried over from the
        // original. putIfAbsent never overrides an edited value, and v and ns are left out.
        original.forEach((option, value) -> {
            if (!before.containsKey(option) && !option.equals("v") && !option.equals("ns")) {
                recreated.putIfAbsent(option, value);
            }
        });
        return recreated;
    }

    private static Document withoutHiddenAndTtl(Document spec) {
        // A copy is made so the caller's spec keeps hidden and the TTL for the checks that follow.
        Document copy = new Document(spec);
        copy.remove("hidden");
        copy.remove("expireAfterSeconds");
        return copy;
    }

    private void createIndex(Document spec) {
        // Sends createIndexes with a single-element index list, the same way for create and for
        // recreate.
        database.runCommand(new Document("createIndexes", collection.getNamespace().getCollectionName()).append("indexes", List.of(spec)));
    }
}
