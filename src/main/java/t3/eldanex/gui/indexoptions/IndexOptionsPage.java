/*
 * Builds the general index options editor and binds it to the IndexOptions of an IndexModel. The
 * editor is a scrolled panel with Unique, Sparse, Hidden and TTL rows plus a collation section.
 * createControl must run before refresh, validate or fireChanged, since it stores the model,
 * options and parent composite those use. Checkbox listeners in this package read the
 * package-private widgets and options, write the chosen value into indexOptions and call
 * fireChanged. fireChanged forwards to the model only while updating is false. refresh pushes
 * options into the widgets under that flag, and validate checks the TTL seconds and then defers to
 * the collation section.
 */
package t3.eldanex.gui.indexoptions;

import static t3.utils.export.JsonStyle.JSON_SIMPLE_MULTILINE;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import t3.eldanex.gui.index.messages.IndexMessages;
import t3.eldanex.gui.index.model.IndexOptions;
import t3.utils.Serializer;
import t3.utils.document.Collation;
import t3.utils.document.JsonDocument;
import t3.utils.json.JsonSerializer;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.table.WidgetFactory;
import t3.utils.gui.FontUtils;
import t3.utils.gui.FontKeys;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.Theme;

public class IndexOptionsPage {

    /**
     * No options are set for this index.
     */
    private static final String NO_OPTIONS_MESSAGE = "No options are set for this index.";

    /**
     * Package-private so the selection listeners in this package can read their state when
     * clicked.
     */
    Button uniqueCheckbox;
    Button sparseCheckbox;
    Button hiddenCheckbox;

    Button ttlCheckbox;

    /**
     * Enabled only while the model is editable and TTL is checked; its text is read back through
     * getExpireAfterSeconds.
     */
    Text expireAfterText;

    private Composite parentComposite;

    private Composite uniqueComposite;
    private Composite sparseComposite;
    private Composite hiddenComposite;
    private Composite ttlComposite;

    /**
     * Built in createControl with this page as owner; refresh, setCollationEnabled and validate
     * all go through it.
     */
    CollationSection collationSection;

    private IndexModel indexModel;


    /**
     * The object the model returned at createControl time; listeners and the expire-after field
     * change it directly. refresh reads its parameter and never reassigns this field.
     */
    IndexOptions indexOptions;

    // Suppresses change notifications while the controls are being built.
    private boolean updating;


    public ScrolledComposite createControl(IndexModel model, Composite parentComposite) {
        // Held for the whole build, including the closing refresh, so widget events raised while
        // building do not reach the model.
        this.updating = true;
        indexModel = model;
        this.parentComposite = parentComposite;
        indexOptions = model.getIndexOptions();

        // Vertical scrolling only; the content is fitted to the viewport width through
        // setExpandHorizontal below.
        ScrolledComposite sc = new ScrolledComposite(parentComposite, SWT.V_SCROLL);
        sc.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        Composite cont = new Composite(sc, SWT.NONE);

        cont.setLayout(GridLayoutBuilder.blank().withSpacing(0, 10).withMargins(5, 5).build());
        cont.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        Label l;
        l = new Label(cont, SWT.NONE);
        l.setLayoutData(GridDataBuilder.create().build());
        l.setText("Index options");
        l.setFont(FontUtils.get(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
        {
            // The info banner appears only for a read-only model with no option set at all: not
            // hidden, sparse or unique, and no TTL seconds or collation.
            if (model.isReadOnly()
                    && !indexOptions.isHidden()
                    && !indexOptions.isSparse()
                    && !indexOptions.isUnique()
                    && null == indexOptions.getExpireAfterSeconds()
                    && null == indexOptions.getCollation()) {
                Composite infoComposite = new Composite(cont, SWT.BORDER);
                infoComposite.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
                infoComposite.setLayout(GridLayoutBuilder.blank()
                        .withColumns(2)
                        .build());
                // Theme colour with a fixed RGB fallback; the label copies it so the banner shows
                // as one block.
                infoComposite.setBackground(Theme.getColor("alternate-background", new RGB(214, 226, 248)));
                Label infoIcon = new Label(infoComposite, SWT.NONE);
                infoIcon.setImage(IconLoader.load(IconKeys.Info));
                Label infoLabel = new Label(infoComposite, SWT.NONE);
                infoLabel.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
                infoLabel.setBackground(infoComposite.getBackground());
                infoLabel.setText(NO_OPTIONS_MESSAGE);
            }
        }
        {
            uniqueComposite = new Composite(cont, SWT.NONE);
            uniqueComposite.setLayout(GridLayoutBuilder.blank().build());
            uniqueComposite.setLayoutData(GridDataBuilder.create().grab(true, false).build());
            uniqueCheckbox = new Button(uniqueComposite, SWT.CHECK);
            uniqueCheckbox.setText("Unique");
            uniqueCheckbox.addSelectionListener(new UniqueSelectionListener(this));

            l = new Label(uniqueComposite, SWT.WRAP);
            l.setLayoutData(GridDataBuilder.createWrapping().grab(true, false).build());
            l.setText("Prevents the insertion of documents where the index key(s) match(es) an already existing value in the collection. Often combined with the sparse option.");
            // Description labels are greyed for read-only models; the checkboxes themselves are
            // disabled later in setRowState.
            l.setEnabled(!model.isReadOnly());
        }
        {
            sparseComposite = new Composite(cont, SWT.NONE);
            sparseComposite.setLayoutData(GridDataBuilder.create().grab(true, false).build());
            sparseComposite.setLayout(GridLayoutBuilder.blank().build());
            sparseCheckbox = new Button(sparseComposite, SWT.CHECK);
            sparseCheckbox.setText("Sparse");
            sparseCheckbox.addSelectionListener(new SparseSelectionListener(this, parentComposite));
            l = new Label(sparseComposite, SWT.WRAP);
            l.setLayoutData(GridDataBuilder.createWrapping().grab(true, false).build());
            l.setText("Omit references to documents that don't include the indexed field. For fields that are only present in some documents. They may provide significant space savings.");
            l.setEnabled(!model.isReadOnly());
        }
        {
            hiddenComposite = new Composite(cont, SWT.NONE);
            hiddenComposite.setLayoutData(GridDataBuilder.create().grab(true, false).build());
            hiddenComposite.setLayout(GridLayoutBuilder.blank().build());
            hiddenCheckbox = new Button(hiddenComposite, SWT.CHECK);
            hiddenCheckbox.setText("Hidden");
            // Disabled when the model reports no hidden-index support; setRowState only ANDs into
            // this state, so the checkbox stays disabled.
            hiddenCheckbox.setEnabled(model.isHiddenSupported());
            hiddenCheckbox.addSelectionListener(new HiddenSelectionListener(this));
            l = new Label(hiddenComposite, SWT.WRAP);
            l.setLayoutData(GridDataBuilder.createWrapping().grab(true, false).build());
            l.setText("This index becomes invisible to the query planner and can't be used to support a query. Available only in MongoDB 4.4 servers and newer.");
            l.setEnabled(!model.isReadOnly());
        }
        {
            ttlComposite = new Composite(cont, SWT.NONE);
            ttlComposite.setLayoutData(GridDataBuilder.create().grab(true, false).build());
            ttlComposite.setLayout(GridLayoutBuilder.blank().withColumns(3).build());
            ttlCheckbox = new Button(ttlComposite, SWT.CHECK);
            ttlCheckbox.addSelectionListener(new TtlSelectionListener(this));
            ttlCheckbox.setText("TTL");
            ttlCheckbox.setLayoutData(GridDataBuilder.create().withSpan(3, 1).build());
            l = new Label(ttlComposite, SWT.WRAP);
            l.setLayoutData(GridDataBuilder.createWrapping().withSpan(3, 1).grab(true, false).build());
            l.setText("A special type of index that MongoDB can use to automatically remove documents from a collection after a certain amount of time. The indexed field must be a date type.");
            l.setEnabled(!model.isReadOnly());
            l = new Label(ttlComposite, SWT.NONE);
            l.setText("Expire after");
            l.setEnabled(!model.isReadOnly());

            expireAfterText = WidgetFactory.textFactory.create(ttlComposite);
            expireAfterText.setLayoutData(GridDataBuilder.createWrapping().withWidthHint(50, SWT.DEFAULT).build());
            // Each edit recomputes the seconds from scratch, so unparsable text or an unchecked
            // TTL box stores null.
            expireAfterText.addModifyListener(event -> {
                indexOptions.setExpireAfterSeconds(getExpireAfterSeconds());
                fireChanged();
            });
            // Starts disabled; refresh turns it on when the model is editable and TTL is checked.
            expireAfterText.setEnabled(false);

            l = new Label(ttlComposite, SWT.NONE);
            l.setText("seconds");
            l.setEnabled(!model.isReadOnly());
        }
        {
            collationSection = new CollationSection(cont, model.isReadOnly(), indexOptions, this);
        }

        sc.setContent(cont);
        sc.setExpandVertical(true);
        sc.setExpandHorizontal(true);
        // Minimum height is measured at a 500-pixel width, so the scroll bar appears once the
        // viewport is shorter than the content laid out at that width.
        sc.setMinSize(cont.computeSize(500, SWT.DEFAULT));
        this.refresh(indexOptions);
        updating = false;
        return sc;
    }

    /**
     * Copies the options into the widgets with change notifications held back, then lays out the
     * parent again.
     */
    public void refresh(IndexOptions indexOptions) {
        updating = true;
        setRowState(uniqueComposite, uniqueCheckbox, indexOptions.isUnique());
        setRowState(sparseComposite, sparseCheckbox, indexOptions.isSparse());
        setRowState(hiddenComposite, hiddenCheckbox, indexOptions.isHidden());
        // A row counts as on when its option is set: TTL when seconds are non-null, and collation
        // when a collation exists.
        setRowState(ttlComposite, ttlCheckbox, null != indexOptions.getExpireAfterSeconds());
        setRowState(collationSection.getCollationComposite(), collationSection.getCollationCheckbox(), null != indexOptions.getCollation());

        // When no seconds are set, the field keeps its current text.
        if (null != indexOptions.getExpireAfterSeconds() && !LayoutUtils.isNullOrDisposed(ttlComposite)) {
            expireAfterText.setText(String.valueOf(indexOptions.getExpireAfterSeconds()));
        }
        // Re-evaluated on every refresh so the field follows the checkbox state just set above.
        expireAfterText.setEnabled(!indexModel.isReadOnly() && ttlCheckbox.getSelection());
        if (null != indexOptions.getCollation() && !LayoutUtils.isNullOrDisposed(collationSection.getCollationComposite())) {
            Collation collation = indexOptions.getCollation();
            if (collation != null) {
                setCollationEnabled(true);
                JsonDocument document = new JsonDocument();
                document.setValue(collation.getValue());
                Serializer serializer = new JsonSerializer();
                // The collation value is wrapped in a JsonDocument and written as multiline JSON
                // into the section's text area.
                collationSection.getCollationText().setText(serializer.format(JSON_SIMPLE_MULTILINE).write(document).text);
            }
        }
        collationSection.updateEnabled();

        parentComposite.layout();
        updating = false;
    }

    /**
     * Sets one checkbox row from a boolean and lays out both the row and the page parent; missing
     * or disposed widgets are ignored.
     */
    private void setRowState(Composite composite, Button button, boolean on) {
        if (LayoutUtils.isNullOrDisposed(composite) || LayoutUtils.isNullOrDisposed(button)) {
            return;
        }
        // ANDs with the current state. A button already disabled, such as Hidden on an unsupported
        // server, is not re-enabled here, and a read-only model disables each row passed in.
        button.setEnabled(button.getEnabled() && !indexModel.isReadOnly());
        if (on) {
            button.setSelection(true);
        } else {
            button.setSelection(false);
        }
        composite.layout(true, true);
        parentComposite.layout();
    }

    /**
     * Returns the typed seconds only when the TTL box is checked and the text parses as a long.
     * For example, "3600" gives 3600, "" or "1h" gives null, and "-5" gives -5, which validate
     * then rejects.
     */
    final Long getExpireAfterSeconds() {
        if (LayoutUtils.isNullOrDisposed(ttlCheckbox) || LayoutUtils.isNullOrDisposed(expireAfterText)) {
            return null;
        }
        if (ttlCheckbox.getSelection()) {
            try {
                return Long.parseLong(expireAfterText.getText());
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Ticks or unticks the collation checkbox and enables its text to match; does nothing if
     * either is disposed.
     */
    private void setCollationEnabled(boolean enabled) {
        if (LayoutUtils.anyDisposed(new Widget[]{collationSection.getCollationCheckbox(), collationSection.getCollationText()})) {
            return;
        }
        collationSection.getCollationCheckbox().setSelection(enabled);
        collationSection.getCollationText().setEnabled(enabled);
    }

    /**
     * Missing TTL widgets give true at once, and an unchecked TTL box defers to the collation
     * section. A checked box first needs a non-negative seconds value: 0 passes, while -1 or blank
     * shows an error dialog and returns false.
     */
    public boolean validate() {
        if (LayoutUtils.isNullOrDisposed(ttlCheckbox) || LayoutUtils.isNullOrDisposed(expireAfterText)) {
            return true;
        }
        if (!ttlCheckbox.getSelection()) {
            return collationSection.isValid();
        }
        Long seconds = getExpireAfterSeconds();
        if (seconds == null || seconds < 0L) {
            MessageDialogs.showError(expireAfterText.getShell(), "Invalid Expire After", IndexMessages.invalidExpireAfterMessage());
            return false;
        }
        return collationSection.isValid();
    }

    public CollationSection getCollationSection() {
        return collationSection;
    }

    public Button getSparseCheckbox() {
        return sparseCheckbox;
    }

    public IndexModel getIndexModel() {
        return indexModel;
    }

    /**
     * The route by which edits reach the model's change notification; it stays silent during
     * createControl and refresh.
     */
    public void fireChanged() {
        if (updating) {
            return;
        }
        indexModel.notifyChanged();
    }
}
