/*
 * Binds one connection to a selection listener, so that selecting the widget makes the
 * controller's app window open that connection.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.model.ConnectionInfo;

class ConnectionSelectListener extends SelectionAdapter {
    /**
     * Fixed at construction, so every selection opens this same connection.
     */
    final ConnectionInfo connection;
    final DataManagerController controller;
    
    ConnectionSelectListener(DataManagerController controller, ConnectionInfo connectionInfo) {
    	this.controller = controller;
    	connection = connectionInfo;
    }
    
    public void widgetSelected(SelectionEvent e) {
		controller.appWindow.openConnection(connection);
    }
}
