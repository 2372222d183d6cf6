/*
 * Edits the ordered key fields of an IndexModel in a single-select table, with a field box and a
 * type combo below it. The table rows are the working copy. Every Add, Save, Remove or move
 * rebuilds the model's keys from all rows through updateModel and notifies the model's listeners.
 * Selecting a row copies it into the field box and the combo. The listener classes get the page
 * itself and reach the package-visible indexList and saveButton. createControl must run first,
 * since it stores the model and creates every widget the other methods use.
 */
package t3.eldanex.gui.indexoptions;

import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.version.ServerVersion;
import t3.utils.gui.FontKeys;
import t3.utils.gui.FontUtils;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.WidgetFactory;

/**
 * The key fields of an index in their order, each with its type: a list with a field editor
 * below it (Add, Save to the selected entry, Remove) and a move up/down menu.
 */
public class IndexesPage {

    /**
     * Package-visible so that the selection and menu listener classes, which get this page, can
     * reach the list and the Save button.
     */
    Table indexList;
    Button saveButton;

    private Text fieldText;
    private Combo typeCombo;
    private IndexModel indexModel;

    public Composite createControl(IndexModel model, Composite parentComposite) {
        this.indexModel = model;
        Composite composite = new Composite(parentComposite, SWT.NONE);
        composite.setLayout(GridLayoutBuilder.blank().withColumns(4).withSpacing(5, 8).withMargins(5, 5).build());
        Label title = new Label(composite, SWT.NONE);
        title.setLayoutData(GridDataBuilder.create().withSpan(4, 1).build());
        title.setText("Index fields");
        title.setFont(FontUtils.get(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));

        // SWT.SINGLE allows at most one selected row, so getSelected returns null only when
        // nothing is selected.
        indexList = new Table(composite, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
        indexList.setHeaderVisible(true);
        indexList.setLayoutData(GridDataBuilder.createFilled().withSpan(4, 1).withHint(SWT.DEFAULT, 120).build());
        TableColumn fieldColumn = new TableColumn(indexList, SWT.NONE);
        fieldColumn.setText("Field");
        fieldColumn.setWidth(250);
        TableColumn typeColumn = new TableColumn(indexList, SWT.NONE);
        typeColumn.setText("Type");
        typeColumn.setWidth(120);
        // The rows start as the model's keys, in the model's order.
        for (Map.Entry<String, Object> key : model.getKeys().entrySet()) {
            // Numeric types show as whole numbers, so 1.0 from the server reads as 1.
            Object type = key.getValue() instanceof Number ? (Object) ((Number) key.getValue()).intValue() : key.getValue();
            new TableItem(indexList, SWT.NONE).setText(new String[] {key.getKey(), String.valueOf(type)});
        }
        indexList.addListener(SWT.Selection, event -> showSelected());
        indexList.addSelectionListener(new ReadOnlyToggleListener(this, model));
        indexList.addMenuDetectListener(new MoveUpDownMenuListener(this));

        new Label(composite, SWT.NONE).setText("Field:");
        fieldText = WidgetFactory.textFactory.create(composite);
        fieldText.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        new Label(composite, SWT.NONE).setText("Type:");
        typeCombo = new Combo(composite, SWT.READ_ONLY);
        typeCombo.setItems(new String[] {"1", "-1", "2d", "2dsphere", "text", "hashed"});
        // Like the bucket size, geo haystack indexes exist only before 4.9.
        if (model.getServerVersion().isBefore(ServerVersion.of(4, 9, 0))) {
            typeCombo.add("geoHaystack");
        }
        // A new entry defaults to the ascending type "1".
        typeCombo.select(0);

        Composite buttons = new Composite(composite, SWT.NONE);
        buttons.setLayoutData(GridDataBuilder.create().withSpan(4, 1).build());
        buttons.setLayout(GridLayoutBuilder.blank().withColumns(3).build());
        Button addButton = new Button(buttons, SWT.PUSH);
        addButton.setText("Add");
        addButton.addListener(SWT.Selection, event -> {
            // A blank field name is ignored; otherwise the name is trimmed, so "  a " is added as
            // "a".
            if (!fieldText.getText().isBlank()) {
                new TableItem(indexList, SWT.NONE).setText(new String[] {fieldText.getText().trim(), typeCombo.getText()});
                updateModel();
            }
        });
        saveButton = new Button(buttons, SWT.PUSH);
        saveButton.setText("Save");
        saveButton.setEnabled(false);
        saveButton.addListener(SWT.Selection, event -> {
            // Save writes only when exactly one row is selected and the field box is not blank.
            if (getSelected() != null && !fieldText.getText().isBlank()) {
                getSelected().setText(new String[] {fieldText.getText().trim(), typeCombo.getText()});
                updateModel();
            }
        });
        Button removeButton = new Button(buttons, SWT.PUSH);
        removeButton.setText("Remove");
        removeButton.addListener(SWT.Selection, event -> {
            if (getSelected() != null) {
                // getSelected was not null, so exactly one row is selected and getSelectionIndex
                // names it.
                indexList.remove(indexList.getSelectionIndex());
                // Save is turned off because the row it would write to is gone.
                saveButton.setEnabled(false);
                updateModel();
            }
        });
        // A read-only model still allows rows to be selected and shown, but nothing can be typed,
        // added or removed.
        if (model.isReadOnly()) {
            fieldText.setEnabled(false);
            typeCombo.setEnabled(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
        return composite;
    }

    private void showSelected() {
        TableItem selected = getSelected();
        if (selected != null) {
            fieldText.setText(selected.getText(0));
            typeCombo.setText(selected.getText(1));
        }
    }

    /**
     * The one selected entry, or null.
     */
    TableItem getSelected() {
        // With SWT.SINGLE the count is 0 or 1; any other count would also give null.
        return indexList.getSelectionCount() == 1 ? indexList.getSelection()[0] : null;
    }

    /**
     * Swaps the entries at the two positions and keeps the moved one selected.
     */
    void moveItem(int from, int to) {
        // Both positions must be valid row indexes, because getItem throws otherwise. Only the two
        // rows' texts are swapped; the TableItem objects stay in place.
        TableItem source = indexList.getItem(from);
        TableItem target = indexList.getItem(to);
        String[] moved = {source.getText(0), source.getText(1)};
        source.setText(new String[] {target.getText(0), target.getText(1)});
        target.setText(moved);
        // The selection follows the moved entry to its new position. Setting it in code sends no
        // Selection event, so the field box and combo keep what they showed.
        indexList.setSelection(to);
        updateModel();
    }

    /**
     * Gives the model the listed fields in their order; "1" and "-1" become numbers.
     */
    private void updateModel() {
        // The keys are rebuilt from scratch in table order; for example, rows (a, "1") and (b,
        // "2dsphere") give {a: 1, b: "2dsphere"}.
        Document keys = new Document();
        for (TableItem item : indexList.getItems()) {
            String type = item.getText(1);
            // Document keeps insertion order. A field listed twice therefore ends up once, at its
            // first row's position and with the last row's type.
            keys.put(item.getText(0), "1".equals(type) ? (Object) 1 : "-1".equals(type) ? (Object) (-1) : type);
        }
        indexModel.setKeys(keys);
        indexModel.notifyChanged();
    }
}
