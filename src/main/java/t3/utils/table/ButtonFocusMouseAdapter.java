/*
 * Gives a button keyboard focus as soon as the mouse is pressed on the widget this adapter is
 * registered with.
 */
package t3.utils.table;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;

class ButtonFocusMouseAdapter extends MouseAdapter {

	final Button button;

	ButtonFocusMouseAdapter(Button button) {
		this.button = button;
	}

	public void mouseDown(MouseEvent evt) {
		button.setFocus();
	}
}
