/*
 * Dialog that edits two settings of a find options object: whether disk use is allowed, and the
 * collation. The object given to the constructor, or a new one when that is null, fills the
 * widgets in createDialogArea. okPressed updates that same object in place, so getOptions returns
 * it afterwards. hasChanges tells whether anything was altered and needs the dialog area to exist.
 */
package t3.utils.querybar;

import com.mongodb.client.model.Collation;
import com.mongodb.internal.client.model.FindOptions;

import java.util.Objects;
import java.util.Optional;

import org.bson.Document;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import eldanex.gui.CollationEditor;
import t3.utils.BsonUtils;
import t3.utils.InvalidBsonException;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

public class FindOptionsDialog extends BaseDialog {
    private final FindOptions options;
    /**
     * Package-visible so other code in this package can mark a change. hasChanges ORs it with the
     * collation editor's modified state.
     */
    boolean changed;

    private Button allowDiskUseCheckbox;
    private CollationEditor collationEditor;

    public FindOptionsDialog(Shell parent, FindOptions options) {
        super(Objects.requireNonNull(parent));
        // Null options become a fresh object, so getOptions never returns null. A null parent
        // fails at once with NullPointerException.
        this.options = Objects.requireNonNullElseGet(options, FindOptions::new);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(GridLayoutBuilder.tight().withMargins(10, 10).withSpacing(10, 5).build());
        composite.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).build());

        allowDiskUseCheckbox = LayoutUtils.createCheckbox(composite);
        allowDiskUseCheckbox.setLayoutData(GridDataBuilder.createDefault().grab(true, false).indent(0, 7).build());
        allowDiskUseCheckbox.setText("Allow disk use");
        // allowDiskUse is a nullable Boolean, and when it is unset the checkbox stays unchecked.
        if(options.isAllowDiskUse() != null) {
            allowDiskUseCheckbox.setSelection(options.isAllowDiskUse());
        }
        Label diskUseDescription = new Label(composite, SWT.WRAP);
        // The 20-pixel left indent places the description under the checkbox rather than at the
        // column edge.
        diskUseDescription.setLayoutData(GridDataBuilder.createDefault().grab(true, false).indent(20, 5).build());
        diskUseDescription.setText("Enables writing to temporary files. When selected, find operations can write data to the _tmp subdirectory in the dbPath directory. ");
        allowDiskUseCheckbox.addSelectionListener(new DiskUseChangeListener(this));

        collationEditor = CollationEditor.create(composite, SWT.NONE, null);
        // The stored collation is converted to a document for the editor. When there is none,
        // setCollation is not called.
        if(options.getCollation() != null) {
            collationEditor.setCollation(BsonUtils.toDocument(options.getCollation()));
        }

        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button, so pressing Enter confirms.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    public boolean hasChanges() {
        // Reads collationEditor, so it throws NullPointerException if called before
        // createDialogArea has built the editor.
        return this.changed || this.collationEditor.isModified();
    }

    @Override
    protected void okPressed() {
        // The checkbox value is always written, so an unset allowDiskUse becomes an explicit true
        // or false. It is written before the collation is checked, so it stays set on the options
        // even when an invalid collation keeps the dialog open.
        this.options.allowDiskUse(allowDiskUseCheckbox.getSelection());

        Collation collation = null;
        // An empty editor leaves collation null, which clears any earlier collation; a document
        // that fails conversion is shown as an error and keeps the dialog open.
        Optional<Document> collDoc = collationEditor.getCollationDocument();
        if(collDoc.isPresent()) {
            try {
                collation = BsonUtils.toCollation(collDoc.get());
            } catch (InvalidBsonException e) {
                MessageDialogs.showError(getShell(), "Invalid Collation", e.getMessage());
                return;
            }
        }
        this.options.collation(collation);

        super.okPressed();
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Find Query Options");
    }

    public FindOptions getOptions() {
        return options;
    }

}
