package t3.utils.gui.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.eula.EulaViewer;

/**
 * The licence agreement tab content of the about dialog; the same view as {@link EulaViewer}.
 */
public final class LicenseTextPanel {

    private static final LicenseTextPanel INSTANCE = new LicenseTextPanel();

    private LicenseTextPanel() {
    }

    public static LicenseTextPanel getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the agreement view to the parent; it spans all columns when the parent has a
     * GridLayout.
     */
    public void populate(Composite parent) {
        EulaViewer.getDefault().createContent(parent);
    }
}
