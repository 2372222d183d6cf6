/*
 * Builds a one-line label for a server entry from its display name plus a suffix that depends on
 * its kind, and shows a placeholder for anything else.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.LabelProvider;
import org.pmw.tinylog.Logger;

import t3.utils.connman.servers.ConnectionInfo;
import t3.utils.connman.servers.MongosConnectionInfo;
import t3.utils.connman.servers.ServerDescription;

/**
 * Label provider for server entries.
 */
class ServerLabelProvider extends LabelProvider {
    final LinkOwner owner;

    ServerLabelProvider(LinkOwner linkOwner) {
        owner = linkOwner;
    }

    // Return the string to show for the entry.
    @Override
    public String getText(Object object) {
       // Null and non-ConnectionInfo objects both get the placeholder; only non-null ones are
       // logged, with their class.
       if (null == object || !(object instanceof ConnectionInfo)) {
            if (null != object) {
                Logger.error("Expected DBServerDescription but received {0}", object.getClass());
            }

            return "<invalid entry>";
        }

        StringBuilder builder = new StringBuilder();

        ConnectionInfo server = (ConnectionInfo) object;

        builder.append(server.getDisplayName());

        // Mongos entries get " (mongos)"; a ServerDescription with a non-empty authSource gets it
        // after a dash, so "db1" with "admin" gives "db1 - admin".
        if (server instanceof MongosConnectionInfo) {
            builder.append(" (mongos)");

        } else if (server instanceof ServerDescription sd) {
            String authSource = sd.getAuth().authSource;

            if (!authSource.isEmpty()) {
                builder.append(" - ").append(authSource);
            }
        }

        // strip removes leading and trailing whitespace, including any carried in from the display
        // name.
        return builder.toString().strip();
    }
}
