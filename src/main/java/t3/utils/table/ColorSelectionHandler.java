/*
 * Selection listener bound to one fixed color: every selection of the widget passes that same
 * color to the consumer.
 */
package t3.utils.table;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;

class ColorSelectionHandler extends SelectionAdapter {
	final Consumer<Color> consumer;
	final Color color;

	/**
	 * Both values are kept as given and reused unchanged on each selection event.
	 */
	ColorSelectionHandler(Consumer<Color> consumer, Color color) {
		this.consumer = consumer;
		this.color = color;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		consumer.accept(color);
	}
}
