/*
 * Fills the combo with every constant of the default value's enum in ordinal order, so a combo
 * index and an ordinal are the same number. select and getSelected convert between the two on the
 * basis of that match.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import t3.utils.FormField;

/**
 * A read-only combo of the constants of an enum, the enum of the default value; subclasses choose
 * each constant's text.
 */
public class EnumCombo {
    private final Combo combo;
    private final Enum[] constants;

    public EnumCombo(Composite parent, FormField field, Supplier<? extends Enum> defaultValue) {
        Enum def = defaultValue.get();
        // getDeclaringClass also works for constants that have their own bodies. The supplier must
        // not return null, or this throws.
        constants = (Enum[]) def.getDeclaringClass().getEnumConstants();
        combo = new Combo(parent, SWT.READ_ONLY);
        combo.setToolTipText(field.getLabel());
        for (Enum constant : constants) {
            // getItemText runs inside the constructor, so a subclass override sees its subclass's
            // fields not yet initialized.
            combo.add(getItemText(constant));
        }
        select(def);
    }

    protected String getItemText(Enum anEnum) {
        return anEnum.name();
    }

    public Combo getCombo() {
        return combo;
    }

    public void select(Enum value) {
        // A null value passes -1 to the combo.
        combo.select(value == null ? -1 : value.ordinal());
    }

    public Enum getSelected() {
        int index = combo.getSelectionIndex();
        // With nothing selected the index is -1, which gives null.
        return index < 0 ? null : constants[index];
    }
}
