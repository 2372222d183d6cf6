/*
 * Builds the collation row and keeps the collation in IndexOptions in step with it. Each checkbox
 * toggle and each text edit runs applyText, which stores null when the box is unchecked, or the
 * parsed document when the text parses, and then notifies the page. The picker only edits the
 * text, so its choices arrive through the same modify listener. updateEnabled ties the text and
 * the pick button to the checkbox and the read-only flag. isValid is the stricter check run at
 * save time: it shows an error dialog and reports failure.
 */
package t3.eldanex.gui.indexoptions;

import org.bson.BSONException;
import org.bson.Document;
import org.bson.json.JsonParseException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.index.model.IndexOptions;
import t3.utils.BsonUtils;
import t3.utils.InvalidBsonException;
import t3.utils.document.Collation;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The collation row of the index options: a checkbox, the collation as a JSON document, and a
 * locale picker; a checked collation must be a valid one to save.
 */
public class CollationSection {

    /**
     * Built once around the pick button and the text widget; the picker only ever writes into the
     * text.
     */
    final CollationPicker collationPicker;

    private final Composite collationComposite;
    private final Button collationCheckbox;
    private final Text collationText;
    private final Button pickButton;
    private final boolean readOnly;
    private final IndexOptions indexOptions;
    private final IndexOptionsPage page;

    public CollationSection(Composite parent, boolean readOnly, IndexOptions indexOptions, IndexOptionsPage page) {
        this.readOnly = readOnly;
        this.indexOptions = indexOptions;
        this.page = page;
        collationComposite = new Composite(parent, SWT.NONE);
        collationComposite.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        collationComposite.setLayout(GridLayoutBuilder.blank().withColumns(2).build());
        collationCheckbox = new Button(collationComposite, SWT.CHECK);
        collationCheckbox.setText("Collation");
        collationCheckbox.setLayoutData(GridDataBuilder.create().withSpan(2, 1).build());
        // The text is applied before enabling is updated. Unchecking stores null but keeps the
        // typed text, so checking again restores the collation from that text.
        collationCheckbox.addListener(SWT.Selection, event -> {
            applyText();
            updateEnabled();
        });
        Label descriptionLabel = new Label(collationComposite, SWT.WRAP);
        descriptionLabel.setLayoutData(GridDataBuilder.createWrapping().withSpan(2, 1).grab(true, false).build());
        descriptionLabel.setText("Language-specific rules for string comparison, such as rules for lettercase and accent marks, e.g. { \"locale\": \"en\", \"strength\": 2 }.");
        // The description is greyed out for a read-only index.
        descriptionLabel.setEnabled(!readOnly);
        collationText = new Text(collationComposite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        collationText.setLayoutData(GridDataBuilder.create().grab(true, false).withHint(SWT.DEFAULT, 60).build());
        // This runs on every edit. Until the text parses, the options keep the last collation that
        // did.
        collationText.addModifyListener(event -> applyText());
        pickButton = new Button(collationComposite, SWT.PUSH);
        pickButton.setText("Locale...");
        pickButton.setLayoutData(GridDataBuilder.create().withAlignment(SWT.FILL, SWT.BEGINNING).build());
        collationPicker = new CollationPicker(pickButton, collationText);
        pickButton.addSelectionListener(new CollationSelectionListener(this));
        // SWT checkboxes start unchecked and nothing here checks this one, so the text and picker
        // start disabled.
        updateEnabled();
    }

    /**
     * Takes the typed collation into the options while it is checked and parses; unchecked means
     * no collation.
     */
    private void applyText() {
        if (!collationCheckbox.getSelection()) {
            indexOptions.setCollation(null);
        } else {
            // Text that is partly typed or is not JSON returns without calling fireChanged, so the
            // options and the page keep their earlier state.
            Document document = parse();
            if (document == null) {
                return;
            }
            indexOptions.setCollation(new Collation(document));
        }
        // The page is notified both when the collation is cleared and when a new one is stored.
        page.fireChanged();
    }

    /**
     * Returns null instead of throwing for malformed JSON or BSON, so callers only need a null
     * check.
     */
    private Document parse() {
        try {
            return Document.parse(collationText.getText());
        } catch (JsonParseException | BSONException e) {
            return null;
        }
    }

    public Composite getCollationComposite() {
        return collationComposite;
    }

    public Button getCollationCheckbox() {
        return collationCheckbox;
    }

    public Text getCollationText() {
        return collationText;
    }

    /**
     * The text and picker are editable only for an editable index with the collation checked.
     */
    public void updateEnabled() {
        // The checkbox depends only on the read-only flag. The text and button also need the box
        // to be checked.
        collationCheckbox.setEnabled(!readOnly);
        collationText.setEnabled(!readOnly && collationCheckbox.getSelection());
        pickButton.setEnabled(!readOnly && collationCheckbox.getSelection());
    }

    /**
     * An unchecked collation is valid; a checked one must be a collation document with a locale.
     */
    public boolean isValid() {
        if (!collationCheckbox.getSelection()) {
            return true;
        }
        Document document = parse();
        // For example, the text abc fails to parse and gets the not-JSON message, while
        // {"strength": 2} parses but lacks a locale.
        String problem = document == null ? "The collation is not a JSON document." : null;
        if (document != null && !document.containsKey("locale")) {
            problem = "A collation needs a locale.";
        }
        if (problem == null) {
            // Only a parsed document that has a locale reaches the full conversion, and its error
            // message is shown as it is.
            try {
                BsonUtils.toCollation(document);
            } catch (InvalidBsonException e) {
                problem = e.getMessage();
            }
        }
        if (problem != null) {
            // Only the first problem found is reported, in a dialog over the text's shell.
            MessageDialogs.showError(collationText.getShell(), "Invalid Collation", problem);
            return false;
        }
        return true;
    }
}
