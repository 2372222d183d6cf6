/*
 * Holds a radio choice's value and texts until createButton makes its button. After that,
 * getButton gives the widget the caller checks to find the chosen value.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * One option of a radio choice: its value, button text and description, and the radio button
 * made for it.
 */
public class ChoiceOption<T> {
	private final T value;
	private final String buttonText;
	private final String description;
	/**
	 * Stays null until createButton runs, and each later call replaces it with the newest button.
	 */
	private Button button;

	public ChoiceOption(T value, String buttonText, String description) {
		this.value = value;
		this.buttonText = buttonText;
		this.description = description;
	}

	public Button createButton(Composite parent, Consumer<SelectionEvent> onSelection) {
		button = new Button(parent, SWT.RADIO);
		button.setText(buttonText);
		// SWT sends a selection event to a radio button when it is deselected too, so the consumer
		// should check the button's selection state.
		button.addSelectionListener(SelectionListener.widgetSelectedAdapter(onSelection));
		return button;
	}

	public Button getButton() {
		return button;
	}

	public T getValue() {
		return value;
	}

	public String getButtonText() {
		return buttonText;
	}

	public String getDescription() {
		return description;
	}
}
