package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.FieldDescriptor;

/**
 * A label and a control in a two-column form that edit one field of the model the supplier
 * gives: activate shows the model's value, save writes the control's value back.
 */
public abstract class PropertyEditor<T, C> {
    private final FieldDescriptor<T, C> property;
    private final Supplier<C> model;
    private final Label label;
    private Control control;

    protected PropertyEditor(Composite parent, FieldDescriptor<T, C> property, Supplier<C> model) {
        this.property = property;
        this.model = model;
        // Created first, so the label takes the left column before the subclass's control.
        label = new Label(parent, SWT.NONE);
        label.setText(property.getLabel());
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
    }

    /**
     * Called by subclasses once their control exists.
     */
    protected void setControl(Control control) {
        this.control = control;
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    public FieldDescriptor<T, C> getProperty() {
        return property;
    }

    public Label getLabel() {
        return label;
    }

    /**
     * Shows or hides the label and control; hidden, they take no room.
     */
    public void setVisible(boolean visible) {
        // Both cells leave the layout when hidden; the parent needs a new layout to close the gap.
        for (Control c : new Control[] {label, control}) {
            c.setVisible(visible);
            ((GridData) c.getLayoutData()).exclude = !visible;
        }
    }

    public void activate() {
        // The supplier is asked on each call, so the editor follows a model that has been
        // replaced.
        setValue(property.get(model.get()));
    }

    public void save() {
        property.set(model.get(), getValue());
    }

    protected abstract void setValue(T value);

    protected abstract T getValue();
}
