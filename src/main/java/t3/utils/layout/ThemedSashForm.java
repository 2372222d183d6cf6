package t3.utils.layout;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

/**
 * A sash form whose sashes take the parent's background.
 */
public class ThemedSashForm extends SashForm {

	public ThemedSashForm(Composite parent, int style) {
		super(parent, style);
		// Copied once, at construction; later changes to the parent's background are not followed.
		setBackground(parent.getBackground());
	}
}
