/*
 * Shows a Boolean field as one check box placed directly in the parent composite.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.FieldDescriptor;

/**
 * Edits a yes/no field with a check box.
 */
public class BooleanPropertyEditor<C> extends PropertyEditor<Boolean, C> {
    private final Button check;

    public BooleanPropertyEditor(Composite parent, FieldDescriptor<Boolean, C> property, Supplier<C> model) {
        super(parent, property, model);
        // The check box is created straight in the parent, with no panel around it, so it takes
        // exactly one cell of the parent's layout.
        check = new Button(parent, SWT.CHECK);
        setControl(check);
    }

    @Override
    protected void setValue(Boolean value) {
        // A null value leaves the box unchecked, the same as false.
        check.setSelection(Boolean.TRUE.equals(value));
    }

    @Override
    protected Boolean getValue() {
        // This never returns null, even when the value set was null.
        return check.getSelection();
    }
}
