package t3.utils.advanced;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The advanced options tab of a connection dialog; the SQL connection dialog does not add it.
 */
public class AdvancedPanel extends Composite {
    private Map advancedOptions = new HashMap();

    public AdvancedPanel(Composite parent) {
        super(parent, SWT.NONE);
    }

    public void setAdvancedOptions(Map advancedOptions) {
        // Copies the map, so later changes by the caller do not reach the panel; a null map throws
        // NullPointerException.
        this.advancedOptions = new HashMap(advancedOptions);
    }

    public void save() {
    }

    public Map getAdvancedOptions() {
        // Returns the panel's own map, not a copy.
        return advancedOptions;
    }
}
