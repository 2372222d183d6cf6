/*
 * Selection handler that pops up a menu anchored under the owning bar's menu tool item.
 */
package t3.utils.querybar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

class ShowMenuListener extends SelectionAdapter {
    final QueryBarPanel owner;
    final Menu menu;

    ShowMenuListener(QueryBarPanel owner, Menu menu){
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // open the menu right below the tool item
        Rectangle rect = owner.menuToolItem.getBounds();
        // This is the item's bottom-left corner, so bounds (40, 2, 24, 22) give (40, 24).
        Point pt = new Point(rect.x, rect.y + rect.height);
        // Tool item bounds are relative to the tool bar, while Menu.setLocation expects display
        // coordinates.
        pt = owner.toolBar.toDisplay(pt);
        this.menu.setLocation(pt.x, pt.y);
        this.menu.setVisible(true);
    }
}
