/*
 * Accessibility adapter that answers every name request with the fixed text "Next", so assistive
 * technology announces its control that way.
 */
package t3.utils.gui.e;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;

class NextButtonAccessible extends AccessibleAdapter {
	final T3WizardDialog wizard;

	NextButtonAccessible(T3WizardDialog wizard) {
		this.wizard = wizard;
	}

	@Override
	public void getName(AccessibleEvent event) {
		event.result = "Next";
	}
}
