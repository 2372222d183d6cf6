/*
 * Keeps the check state of a checkbox table of servers in a set of its own. The check listener
 * adds and removes elements and runs onChange, and a CheckedStateProvider reads the set back.
 * getCheckedServers filters the current list by the set, so until setServers is called it returns
 * an empty array.
 */
package app.utils.connman;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.connman.servers.ConnectionInfo;
import t3.utils.table.GridDataBuilder;

/**
 * The server list of the connection dialog; the checked servers are the ones a converted URI
 * keeps.
 */
class CheckedItemsHolder {
    /**
     * The set's order does not matter for getCheckedServers, which follows the server list. Equal
     * servers in the list share one check state.
     */
    final Set<Object> checkedItems = new LinkedHashSet<>();
    final CheckboxTableViewer viewer;
    private List<?> servers = List.of();

    CheckedItemsHolder(Composite parent, LinkOwner owner, Runnable onChange) {
        viewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
        viewer.getTable().setLayoutData(GridDataBuilder.horizontal().withSpan(3, 1).withGrab(true, false).withHint(SWT.DEFAULT, 70).build());
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new ServerLabelProvider(owner));
        viewer.setCheckStateProvider(new CheckedStateProvider(this));
        viewer.addCheckStateListener(event -> {
            if (event.getChecked()) {
                checkedItems.add(event.getElement());
            } else {
                checkedItems.remove(event.getElement());
            }
            onChange.run();
        });
    }

    /**
     * Shows the servers, all checked.
     */
    void setServers(List<?> servers) {
        this.servers = servers;
        // Clearing first drops the checks of servers from an earlier list.
        checkedItems.clear();
        checkedItems.addAll(servers);
        viewer.setInput(servers);
    }

    /**
     * The checked servers in list order.
     */
    ConnectionInfo[] getCheckedServers() {
        return servers.stream().filter(checkedItems::contains).toArray(ConnectionInfo[]::new);
    }
}
