/*
 * Extends ShellDialog with a row holding a label and a combo filled from the caller's items.
 * Whichever button is pressed, the combo's current index is saved so getSelectedIndex can report
 * it after open() has returned. MessageDialogs.showComboDialog constructs it and reads that index.
 */
package t3.utils.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.WidgetFactory;

public class ComboChoiceDialog extends ShellDialog {

  /**
   * Stays -1 until a button press records the combo selection. It is also -1 when the combo has
   * nothing selected at that moment.
   */
  private int selectedIndex = -1;

  private String label;
  private String[] items;
  private int initialIndex = -1;

  private Combo combo;

  ComboChoiceDialog(Shell parent, String title, String message, int kind, String[] buttonLabels, int defaultButtonIndex, String label, String[] items, int initialIndex) {
    super(parent, title, null, message, kind, buttonLabels, defaultButtonIndex);

    this.label = label;
    this.items = items;
    this.initialIndex = initialIndex;
  }

  protected Control createCustomArea(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayoutData(GridDataBuilder.createFilled().grab(true, true).build());
    composite.setLayout(GridLayoutBuilder.tight().withMarginSides(-1, -1, 5, 20).withColumns(2).withEqualWidth(false).build());

    Label l = new Label(composite, SWT.NONE);
    l.setLayoutData(GridDataBuilder.createFilled().grab(false, false).align(SWT.FILL, SWT.CENTER).build());
    l.setText(label);

    this.combo = (Combo)WidgetFactory.COMBO.create(composite);
    combo.setLayoutData(GridDataBuilder.createFilled().grab(false, false).align(SWT.FILL, SWT.CENTER).build());

    for (String item : items) {
      combo.add(item);
    }

    // SWT ignores out-of-range indices, so the default -1 leaves the combo with no selection.
    combo.select(initialIndex);

    return composite;
  }

  @Override
  protected void buttonPressed(int buttonId) {
    // Read before delegating to super, so the value survives in this field after the widgets are
    // gone.
    selectedIndex = combo.getSelectionIndex();
    super.buttonPressed(buttonId);
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }
}
