/*
 * A JFace dialog that asks how one collection is copied. createDialogArea builds its widgets from
 * the constructor arguments and from the values set through setApplyAllLabel and setCollections,
 * so both setters must be called before the dialog opens. Each change to a radio button or to the
 * name field runs updateState, which enables only the choices that fit the selected copy mode.
 * okPressed copies every selection into the result fields while the widgets still exist, and the
 * getters read those fields after the dialog closes; until OK is pressed they return null or
 * false.
 */
package t3.utils.export;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.ConnectionHandle;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * Asks how one collection is copied: target name, copy mode, clash mode, documents, indexes, and
 * whether the same goes for the remaining collections of the copy.
 */
public class CopyDialog extends Dialog {
    /**
     * Put into the name field when the dialog area is built; the field's text, not this value,
     * becomes the result.
     */
    private final String initialName;
    private final boolean showApplyAll;
    private final boolean nameEditable;
    private final boolean targetExists;
    private final CopyStrategy strategy;
    private String applyAllLabel = "Apply to all";
    /**
     * These stay empty unless setCollections runs first; the labels are then blank and the mode
     * buttons quote an empty name.
     */
    private String sourceText = "";
    private String targetText = "";
    private String targetCollection = "";

    private Text nameText;
    private Button newTargetButton;
    private Button appendButton;
    private Button replaceButton;
    private Button newIdButton;
    private Button overwriteButton;
    private Button copyDataButton;
    private Button copyIndexesButton;
    private Button applyAllButton;

    /**
     * Result fields, set only in okPressed; after Cancel they keep their defaults of null and
     * false.
     */
    private String targetName;
    private CopyMode copyMode;
    private ClashMode clashMode;
    private boolean copyData;
    private boolean copyIndexes;
    private boolean applyToAllRemaining;

    /**
     * @param targetName the name offered for a new collection
     * @param showApplyAll whether the "apply to all remaining" choice is shown
     * @param nameEditable whether the name may be changed
     * @param targetExists whether the target collection exists, so it can be added to or replaced
     * @param strategy COPY_INTO_SELF offers only a new collection
     */
    public CopyDialog(Shell parentShell, String targetName, boolean showApplyAll, boolean nameEditable, boolean targetExists, CopyStrategy strategy) {
        super(parentShell);
        this.initialName = targetName;
        this.showApplyAll = showApplyAll;
        this.nameEditable = nameEditable;
        this.targetExists = targetExists;
        this.strategy = strategy;
    }

    /**
     * Read when the check box is created, so a call after the dialog opens has no effect.
     */
    public void setApplyAllLabel(String label) {
        this.applyAllLabel = label;
    }

    /**
     * Names the source collection and the target the dialog shows.
     */
    public void setCollections(ConnectionHandle sourceConnection, String sourceDb, String sourceCollection, ConnectionHandle targetConnection, String targetDb, String targetCollection) {
        // For example, database "shop", collection "orders" and a connection named "local" give
        // "shop.orders @ local".
        this.sourceText = sourceDb + "." + sourceCollection + " @ " + sourceConnection.getInfo().getName();
        // An empty target collection drops the dot, giving "shop @ local"; the same empty name is
        // what the append and replace buttons then quote.
        this.targetText = targetDb + (targetCollection.isEmpty() ? "" : "." + targetCollection) + " @ " + targetConnection.getInfo().getName();
        this.targetCollection = targetCollection;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Copy Collection");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite grid = new Composite(area, SWT.NONE);
        // A width hint of 460 with the default height sets the dialog's width, and the long labels
        // wrap or clip within it.
        grid.setLayoutData(GridDataBuilder.createFilled().withHint(460, SWT.DEFAULT).build());
        // Two columns hold a caption and its value on each row; groups and check boxes span both
        // columns.
        grid.setLayout(GridLayoutBuilder.blank().withColumns(2).build());

        new Label(grid, SWT.NONE).setText("Source:");
        new Label(grid, SWT.NONE).setText(sourceText);
        new Label(grid, SWT.NONE).setText("Target:");
        new Label(grid, SWT.NONE).setText(targetText);
        new Label(grid, SWT.NONE).setText("Target collection:");
        nameText = new Text(grid, SWT.BORDER);
        nameText.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());
        nameText.setText(initialName);
        // Added after the initial setText, so only the user's edits re-check whether OK may be
        // pressed.
        nameText.addModifyListener(e -> updateState());

        Group modeGroup = group(grid, "Copy mode");
        newTargetButton = radio(modeGroup, "Create a new collection");
        appendButton = radio(modeGroup, "Add to the collection \"" + targetCollection + "\"");
        replaceButton = radio(modeGroup, "Replace the collection \"" + targetCollection + "\"");
        Group clashGroup = group(grid, "When the target holds a document with the same _id");
        newIdButton = radio(clashGroup, "Insert the document with a new _id");
        overwriteButton = radio(clashGroup, "Overwrite the existing document");

        copyDataButton = check(grid, "Copy documents", true);
        copyIndexesButton = check(grid, "Copy indexes", true);
        // Always created, and only hidden when not wanted; okPressed still reads it, and it stays
        // unchecked unless the user could see it.
        applyAllButton = check(grid, applyAllLabel, false);
        applyAllButton.setVisible(showApplyAll);

        // Radio buttons that share a parent exclude each other. Setting a selection in code fires
        // no Selection event, so the state is first applied in createButtonsForButtonBar.
        newTargetButton.setSelection(true);
        newIdButton.setSelection(true);
        // Adding to or replacing a collection is offered only when the target exists and the
        // strategy is DEFAULT; otherwise a new collection is the only mode.
        boolean otherModes = targetExists && strategy == CopyStrategy.DEFAULT;
        appendButton.setEnabled(otherModes);
        replaceButton.setEnabled(otherModes);
        return area;
    }

    private static Group group(Composite parent, String title) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(title);
        group.setLayout(GridLayoutBuilder.blank().build());
        group.setLayoutData(GridDataBuilder.horizontal().withSpan(2, 1).withGrab(true, false).build());
        return group;
    }

    /**
     * Not static, because its listener calls updateState on this dialog.
     */
    private Button radio(Composite parent, String text) {
        Button button = new Button(parent, SWT.RADIO);
        button.setText(text);
        button.addListener(SWT.Selection, e -> updateState());
        return button;
    }

    private static Button check(Composite parent, String text, boolean selected) {
        Button button = new Button(parent, SWT.CHECK);
        button.setText(text);
        button.setSelection(selected);
        button.setLayoutData(GridDataBuilder.horizontal().withSpan(2, 1).build());
        return button;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The OK button exists only after the superclass has created the buttons, so the first
        // updateState runs here.
        super.createButtonsForButtonBar(parent);
        updateState();
    }

    /**
     * A name only for a new collection, the clash choice only when adding to one; OK needs a name
     * for a new collection.
     */
    private void updateState() {
        // The name can be edited only when the dialog allows it and a new collection is chosen.
        nameText.setEnabled(nameEditable && newTargetButton.getSelection());
        // The clash choice is enabled only while "Add to" is selected, because only then can
        // existing documents clash.
        newIdButton.setEnabled(appendButton.getSelection());
        overwriteButton.setEnabled(appendButton.getSelection());
        Button ok = getButton(IDialogConstants.OK_ID);
        // getButton returns null until the button bar is built; this guards against listener calls
        // made before that.
        if (ok != null) {
            // For example, a new collection with the name "  " disables OK, while append or
            // replace keeps OK enabled whatever the name.
            ok.setEnabled(!newTargetButton.getSelection() || !nameText.getText().isBlank());
        }
    }

    @Override
    protected void okPressed() {
        // The name is trimmed and read in every mode, so it holds whatever text the field held.
        targetName = nameText.getText().trim();
        // Append is checked first, then replace; any other state means a new collection.
        copyMode = appendButton.getSelection() ? CopyMode.APPEND : replaceButton.getSelection() ? CopyMode.REPLACE_TARGET : CopyMode.CREATE_NEW_TARGET;
        // The clash choice is read whatever the mode; only its selection counts, not whether it
        // was enabled.
        clashMode = overwriteButton.getSelection() ? ClashMode.OVERWRITE_EXISTING : ClashMode.INSERT_WITH_NEW_ID_ON_CLASH;
        copyData = copyDataButton.getSelection();
        copyIndexes = copyIndexesButton.getSelection();
        applyToAllRemaining = applyAllButton.getSelection();
        // The superclass sets the OK return code and closes the dialog, which disposes the
        // widgets, so every value must be read before this call.
        super.okPressed();
    }

    public String getTargetName() {
        return targetName;
    }

    public CopyMode getCopyMode() {
        return copyMode;
    }

    public ClashMode getClashMode() {
        return clashMode;
    }

    public boolean isCopyData() {
        return copyData;
    }

    public boolean getCopyIndexes() {
        return copyIndexes;
    }

    public boolean isApplyToAllRemaining() {
        return applyToAllRemaining;
    }
}
