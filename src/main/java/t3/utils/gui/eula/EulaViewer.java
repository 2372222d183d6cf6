/*
 * Puts the shared licence text into a bordered, wrapping, read-only Text that scrolls vertically
 * and grows to fill its cell from a preferred size of 400 by 250.
 */
package t3.utils.gui.eula;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the licence agreement text read-only and scrollable, filling its grid cell (all columns
 * of a GridLayout parent).
 */
public final class EulaViewer {

    private static final EulaViewer DEFAULT = new EulaViewer();

    private EulaViewer() {
    }

    public static EulaViewer getDefault() {
        return DEFAULT;
    }

    public void createContent(Composite parent) {
        Text text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
        text.setText(EulaManager.getInstance().getText());
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 400;
        data.heightHint = 250;
        // Under a GridLayout the text spans every column, so it takes a whole row; other layouts
        // get the GridData without a span.
        if (parent.getLayout() instanceof GridLayout) {
            data.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
        }
        text.setLayoutData(data);
    }
}
