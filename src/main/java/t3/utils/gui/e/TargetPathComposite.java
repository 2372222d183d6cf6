/*
 * Composite wrapping one PathField whose value is kept in the given store under a fixed key. Each
 * change from the field goes first to onChange and then to the store. The constructor loads the
 * stored value into the field, so the last path reappears the next time the panel is built.
 */
package t3.utils.gui.e;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ad.PreferenceStore;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.gui.PathField;

final class TargetPathComposite extends Composite {

    private static final String TARGET_PATH_KEY = "txtTargetPath";

    private final PathField pathPicker;

    public TargetPathComposite(Composite parent, Consumer onChange, Supplier suggestion,
            PreferenceStore store) {
        super(parent, SWT.NONE);
        setLayout(GridLayoutBuilder.tight().build());
        setLayoutData(GridDataBuilder.create().withGrab(true, false).build());

        // The suggestion supplier is passed to PathField unchanged. Every instance built on the
        // same store shares the one key.
        pathPicker = PathField.create(this, targetPath -> {
            onChange.accept(targetPath);
            store.putString(TARGET_PATH_KEY, targetPath);
        }, suggestion).build();
        pathPicker.setPath(store.getString(TARGET_PATH_KEY));
    }

    public String getPath() {
        return pathPicker.getPath();
    }

    public void setPath(String path) {
        pathPicker.setPath(path);
    }

    public void refresh() {
        pathPicker.refresh();
    }
}
