/*
 * Shows the formats in list order, so a combo index is also an index into formats. Listeners
 * registered with onSelect run in order with the newly selected format.
 */
package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import t3.sqlnosql.SqlFormat;

/**
 * A read-only combo of SQL formats, each shown with the text the label function gives.
 */
public class SqlFormatComboBox extends Composite {
    private final Combo combo;
    private final List<SqlFormat> formats;
    private final Function<SqlFormat, String> label;
    private final List<Consumer<SqlFormat>> listeners = new ArrayList<>();

    public SqlFormatComboBox(Composite parent, List<SqlFormat> formats, Object icon, Function<SqlFormat, String> label) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.formats = formats;
        this.label = label;
        combo = new Combo(this, SWT.READ_ONLY);
        // No item is selected yet, so the index here is -1.
        reset();
        combo.addListener(SWT.Selection, e -> listeners.forEach(l -> l.accept(getSelectedFormat())));
    }

    public Combo getCombo() {
        return combo;
    }

    public void onSelect(Consumer<SqlFormat> listener) {
        listeners.add(listener);
    }

    /**
     * A format not in the list gives index -1, which Combo.select ignores.
     */
    public void select(SqlFormat format) {
        combo.select(formats.indexOf(format));
    }

    public SqlFormat getSelectedFormat() {
        int index = combo.getSelectionIndex();
        // Returns null when nothing is selected.
        return index < 0 ? null : formats.get(index);
    }

    /**
     * Writes the texts again (a licence change alters them), keeping the selection.
     */
    public void reset() {
        // The selection is kept by position, not by format.
        int index = combo.getSelectionIndex();
        combo.removeAll();
        formats.forEach(format -> combo.add(label.apply(format)));
        combo.select(index);
    }
}
