package app.utils.connman;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.servers.ConnectionInfo;
import t3.utils.connman.servers.ServerDescription;
import t3.utils.gui.dialogs.MessageDialogs;

class ConvertUriListener extends SelectionAdapter {
    final ConnectionSource source;
    final ConnectionUriDialog owner;

    ConvertUriListener(ConnectionUriDialog owner, ConnectionSource source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (!owner.convertCheckbox.getSelection()) {
            // Not converted so just refresh the output
            owner.refresh();
            return;
        }

        // User checked the box to convert.
        source.convertUri(owner.getShell(), owner.uriInfo, convertResult -> {
            owner.convertCheckbox.setSelection(convertResult.isConverted());
            if (convertResult.isConverted()) {
                // If the URI has now been converted then this is now the only source we'll use.
                List<ServerDescription> servers = convertResult.getParsed().getServers();

                // Check for the case that we couldn't get any server info (it's serverless)
                if (convertResult.getParsed().isServerless() && Strings.isNullOrEmpty(convertResult.getParsed().getHost()) && servers.isEmpty()) {
                    MessageDialogs.showWarning(owner.getShell(), "Serverless Connection", "This URI is a serverless connection (load balanced) and cannot currently be converted into standard format.");
                    owner.convertCheckbox.setSelection(false); // revert back to not selected
                    // The checkbox is disabled so the user cannot retry a conversion that cannot
                    // succeed for this URI.
                    owner.convertCheckbox.setEnabled(false); // and disable the checkbox

                } else {
                    // Now we create the converted source. Use the original as the basis and override anything that's different
                    owner.convertedSource = new ConnectionSource(source);

                    // Replica-set is the only kind that's converted.
                    owner.convertedSource.setClusterType(ClusterType.REPLICA_SET);
                    owner.convertedSource.setFormat(UriFormat.STANDARD);

                    // Convert the server information for the cluster from the URI
                    List<ConnectionInfo> connections = new ArrayList<>();
                    for (ServerDescription server : servers) {
                        // Only host and port are carried over for each server, and other server
                        // details are not copied.
                        connections.add(new ConnectionInfo(server.getHost(), server.getPort()));
                    }
                    ConnectionInfo[] converted = new ConnectionInfo[connections.size()];
                    connections.toArray(converted);
                    owner.convertedSource.setServers(converted);

                    owner.refresh();
                }
            }
        });

    }
}
