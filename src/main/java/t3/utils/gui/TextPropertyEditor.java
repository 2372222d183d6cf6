/*
 * Edits a String field with a bordered text box.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.FieldDescriptor;

/**
 * Edits a text field.
 */
public class TextPropertyEditor<C> extends PropertyEditor<String, C> {
    private final Text text;

    public TextPropertyEditor(Composite parent, FieldDescriptor<String, C> property, Supplier<C> model) {
        super(parent, property, model);
        // The text box is created on the form's composite, so it takes the column beside the
        // label.
        text = new Text(parent, SWT.BORDER);
        setControl(text);
    }

    public Text getTextControl() {
        return text;
    }

    @Override
    protected void setValue(String value) {
        // Null shows as an empty box, so a saved field is never null.
        text.setText(value == null ? "" : value);
    }

    @Override
    protected String getValue() {
        return text.getText();
    }
}
