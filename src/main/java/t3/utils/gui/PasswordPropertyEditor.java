/*
 * Shows a Secret's plain text in a masked field and reads it back as a new Secret.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.FieldDescriptor;
import t3.utils.security.model.Secret;

/**
 * Edits a secret in a masked text field.
 */
public class PasswordPropertyEditor<C> extends PropertyEditor<Secret, C> {
    private final Text text;

    public PasswordPropertyEditor(Composite parent, FieldDescriptor<Secret, C> property, Supplier<C> model) {
        super(parent, property, model);
        // SWT.PASSWORD hides the typed characters on screen.
        text = new Text(parent, SWT.BORDER | SWT.PASSWORD);
        setControl(text);
    }

    @Override
    protected void setValue(Secret value) {
        // A null secret shows as an empty field.
        text.setText(value == null ? "" : value.getPlainText());
    }

    @Override
    protected Secret getValue() {
        // This always returns a new Secret, even for empty text, and never null.
        return new Secret(text.getText());
    }
}
