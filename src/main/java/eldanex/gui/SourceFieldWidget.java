package eldanex.gui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

import t3.utils.DropTargetAdapter;
import t3.utils.table.GridLayoutBuilder;

/**
 * The source (or target) field of a task unit: its label, a "Change source" link, optional add and
 * remove buttons, and the drop of connection tree nodes onto it. Its label and tooltip are read
 * again on each {@link #setValue(Object)} (also named update and setSource).
 */
public class SourceFieldWidget extends Composite {
	private final StyledText label;
	/**
	 * Raw type: the result may be a String, a StyledString, any object shown by toString, or null
	 * shown as empty.
	 */
	private final Supplier labelSupplier;
	private final Supplier<String> tooltipSupplier;

	public SourceFieldWidget(Composite parent, UnitAction action, Supplier labelSupplier, Runnable onChange, Consumer<List> onDrop) {
		// No add or remove buttons and no tooltip, with the change link shown.
		this(parent, action, labelSupplier, onChange, null, null, null, onDrop, false, false, false);
	}

	public SourceFieldWidget(Composite parent, UnitAction action, Supplier labelSupplier, Runnable onChange, Runnable onAdd,
			Runnable onRemove, Supplier<String> tooltipSupplier, Consumer<List> onDrop, boolean canAdd, boolean canRemove) {
		// The change link is shown.
		this(parent, action, labelSupplier, onChange, onAdd, onRemove, tooltipSupplier, onDrop, canAdd, canRemove, false);
	}

	/**
	 * @param labelSupplier   the text shown, a String or StyledString
	 * @param onAdd           run by the "+" button; no button when null
	 * @param onRemove        run by the "-" button; no button when null
	 * @param tooltipSupplier the tooltip of the label; none when null
	 * @param onDrop          given the nodes dropped onto the label
	 * @param canAdd          whether "+" is enabled
	 * @param canRemove       whether "-" is enabled
	 * @param readOnly        whether the change link is left out
	 */
	public SourceFieldWidget(Composite parent, UnitAction action, Supplier labelSupplier, Runnable onChange, Runnable onAdd,
			Runnable onRemove, Supplier<String> tooltipSupplier, Consumer<List> onDrop, boolean canAdd, boolean canRemove,
			boolean readOnly) {
		super(parent, SWT.NONE);
		this.labelSupplier = labelSupplier;
		this.tooltipSupplier = tooltipSupplier;
		// Four columns: label, link, "+" and "-". Absent controls leave their columns unused.
		setLayout(GridLayoutBuilder.tight().withColumns(4).withSpacing(5, 0).build());
		setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		label = new StyledText(this, SWT.SINGLE | SWT.READ_ONLY | SWT.BORDER);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Created for its effect alone. Only the label accepts drops, and onDrop gets the dropped
		// nodes.
		new DropTargetAdapter(label, onDrop);
		if (!readOnly) {
			Link change = new Link(this, SWT.NONE);
			change.setText("<a>" + action.getText() + "</a>");
			// onChange must not be null unless readOnly.
			change.addListener(SWT.Selection, e -> onChange.run());
		}
		addButton("+", onAdd, canAdd);
		addButton("-", onRemove, canRemove);
		// Fills the label at once. The argument is ignored, so null is fine.
		setValue(null);
	}

	private void addButton(String text, Runnable action, boolean enabled) {
		if (action != null) {
			Button button = new Button(this, SWT.PUSH);
			button.setText(text);
			// The enabled state is fixed here and never updated.
			button.setEnabled(enabled);
			button.addListener(SWT.Selection, e -> action.run());
		}
	}

	/**
	 * Shows the label and tooltip again; the value itself is read through the suppliers.
	 */
	public void setValue(Object value) {
		// The value is ignored. The text always comes from labelSupplier.
		Object text = labelSupplier.get();
		StyledString styled = text instanceof StyledString ? (StyledString) text : new StyledString(text == null ? "" : text.toString());
		label.setText(styled.getString());
		// Styles are set after the text, since setText clears them and ranges must fit the new
		// text.
		label.setStyleRanges(styled.getStyleRanges());
		// With no supplier, any tooltip is cleared.
		label.setToolTipText(tooltipSupplier == null ? null : tooltipSupplier.get());
		// Lays the row out again, since the label's text width may have changed.
		layout(true);
	}

	/**
	 * update and setSource both behave exactly like setValue.
	 */
	public void update(Object value) {
		setValue(value);
	}

	public void setSource(Object value) {
		setValue(value);
	}

	public String getText() {
		return label.getText();
	}
}
