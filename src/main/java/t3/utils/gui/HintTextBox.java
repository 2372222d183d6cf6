package t3.utils.gui;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A text box that shows a grey hint while it is empty and unfocused; getComment gives the typed
 * text, empty while only the hint shows.
 */
public class HintTextBox extends Composite {
	private final Text text;
	private final String hint;
	/**
	 * The flag, not the text, marks the hint, so typed words equal to the hint still count as a
	 * comment.
	 */
	private boolean hintShown;

	/**
	 * @param style the style of the text box (SWT.MULTI, SWT.WRAP, SWT.BORDER...)
	 */
	public HintTextBox(Composite parent, String hint, int style) {
		super(parent, SWT.NONE);
		this.hint = hint;
		setLayout(new FillLayout());
		text = new Text(this, style);
		showHint();
		text.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (hintShown) {
					hintShown = false;
					text.setText("");
					// Null restores the default foreground.
					text.setForeground(null);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Only an empty box gets the hint back; spaces count as typed text.
				if (text.getText().isEmpty()) {
					showHint();
				}
			}
		});
	}

	private void showHint() {
		hintShown = true;
		text.setText(hint);
		text.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DISABLED_FOREGROUND));
	}

	public Optional<String> getComment() {
		return hintShown ? Optional.empty() : Optional.of(text.getText());
	}
}
