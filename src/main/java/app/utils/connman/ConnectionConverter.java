/*
 * Serializes a stored connection with XStream as a versioned element of child nodes, and reads it
 * back. marshal first pushes the passwords to the SensitiveDataStore, then writes the id, name,
 * optional folder and access time, hosts, username and SSH tunnel. unmarshal asks the subclass for
 * a holder for the version and feeds each child element to readField. It then returns the holder's
 * connection after refresh. Subclasses extend readField for their own elements and create the
 * holder.
 */
package app.utils.connman;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import t3.utils.connman.servers.ConnectionInfo;
import t3.utils.ssh.SshTunnelSettings;

/**
 * Writes and reads the fields every stored connection has, one element each; subclasses add
 * their own fields after them. The passwords are not written: they go to the SensitiveDataStore.
 */
public abstract class ConnectionConverter implements Converter {
    /**
     * Written as the version attribute and handed to createHolder on read, so a subclass can pick
     * its holder by format.
     */
    private static final String VERSION = "1";

    protected ConnectionConverter() {
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        ConnectionEntry conn = (ConnectionEntry) source;
        // Runs before any writing, so the passwords, which are not among the elements, are kept in
        // the store under the connection's id.
        conn.saveSensitiveData();
        writer.addAttribute("version", VERSION);
        writeValue(writer, "id", conn.getId().toString());
        writeValue(writer, "name", conn.getName());
        // Null optional fields are left out, and on read the entry then keeps its default.
        if (conn.getFolderUuid() != null) {
            writeValue(writer, "folderUuid", conn.getFolderUuid().toString());
        }
        if (conn.getLastAccessed() != null) {
            writeValue(writer, "lastAccessed", conn.getLastAccessed().toString());
        }
        writer.startNode("hosts");
        context.convertAnother(conn.getHosts());
        writer.endNode();
        writeValue(writer, "username", conn.getUsername());
        writer.startNode("sshTunnel");
        context.convertAnother(conn.getSshTunnel());
        writer.endNode();
    }

    private static void writeValue(HierarchicalStreamWriter writer, String name, String value) {
        writer.startNode(name);
        writer.setValue(value);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // An element without the attribute passes null as the version.
        ConnectionNodeBase holder = createHolder(reader.getAttribute("version"));
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // Each child is read between moveDown and moveUp, so the reader returns to this level
            // even when readField skips an unknown name by returning false.
            readField(reader.getNodeName(), reader, context, holder);
            reader.moveUp();
        }
        // refresh runs once, after all children are read and before the connection is returned.
        holder.refresh();
        return holder.getInfo();
    }

    /**
     * Reads one element into the holder's connection; false when the name is not one of the
     * common fields.
     */
    protected boolean readField(String localName, HierarchicalStreamReader reader, UnmarshallingContext context, ConnectionNodeBase object) {
        ConnectionEntry conn = object.getInfo();
        switch (localName) {
            case "id":
                conn.setId(UUID.fromString(reader.getValue()));
                return true;
            case "name":
                conn.setName(reader.getValue());
                return true;
            case "folderUuid":
                conn.setFolderUuid(UUID.fromString(reader.getValue()));
                return true;
            case "lastAccessed":
                conn.setLastAccessed(Instant.parse(reader.getValue()));
                return true;
            case "hosts":
                // The hosts are converted as a List and copied into the entry's own list,
                // replacing whatever it held.
                List<ConnectionInfo> hosts = (List<ConnectionInfo>) context.convertAnother(conn, List.class);
                conn.getHosts().clear();
                conn.getHosts().addAll(hosts);
                return true;
            case "username":
                conn.setUsername(reader.getValue());
                return true;
            case "sshTunnel":
                conn.setSshTunnel((SshTunnelSettings) context.convertAnother(conn, SshTunnelSettings.class));
                return true;
            default:
                return false;
        }
    }

    protected abstract ConnectionNodeBase createHolder(String version);
}
