/*
 * ScrolledComposite that reports each size it computes to a listener held in a shared
 * AtomicReference. Whoever holds the reference can set, replace or clear the listener after
 * construction.
 */
package t3.utils.table;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class SizeNotifyingScrolledComposite extends ScrolledComposite {

	final AtomicReference<Consumer<Point>> sizeListener;

	SizeNotifyingScrolledComposite(Composite parent, int style, AtomicReference<Consumer<Point>> sizeListener) {
		super(parent, style);
		this.sizeListener = sizeListener;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The listener sees the same Point object that is returned to the layout.
		Point pt = super.computeSize(wHint, hHint, changed);
		// An empty reference means no listener, and the size is returned without notification.
		if (sizeListener.get() != null) {
			sizeListener.get().accept(pt);
		}
		return pt;
	}
}
