/*
 * Extends the base connection XStream converter with the SQL-specific fields of SqlConnectionInfo.
 * marshal writes the base fields first and then database, serviceName, sqlFormat, role,
 * customProperties and trustServerCertificate as child nodes. readField reads those back by
 * element name, but only after offering each element to the base class. createHolder builds the
 * SqlConnectionNode whose info readField fills.
 */
package t3.sqlnosql.connectiondialog;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

import t3.sqlnosql.SqlFormat;
import app.utils.connman.ConnectionConverter;
import app.utils.connman.ConnectionNodeBase;

public class SqlConnectionConverter extends ConnectionConverter {

    protected SqlConnectionConverter() {

    }

    @Override
    public boolean canConvert(Class type) {
        // Matches SqlConnectionInfo exactly, so subclasses are not handled by this converter.
        return type.equals(SqlConnectionInfo.class);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        SqlConnectionInfo conn = (SqlConnectionInfo) source;

        super.marshal(conn, writer, context);

        // database is written as plain text, while the other values go through convertAnother,
        // which lets XStream choose a converter by each value's type.
        writer.startNode("database");
        writer.setValue(conn.database);
        writer.endNode();

        writer.startNode("serviceName");
        context.convertAnother(conn.serviceName);
        writer.endNode();

        // The element names sqlFormat and customProperties differ from the field names format and
        // options, and readField must use the same element names to read them back.
        writer.startNode("sqlFormat");
        context.convertAnother(conn.format);
        writer.endNode();

        writer.startNode("role");
        context.convertAnother(conn.role);
        writer.endNode();

        writer.startNode("customProperties");
        context.convertAnother(conn.options);
        writer.endNode();

        writer.startNode("trustServerCertificate");
        context.convertAnother(conn.trustServerCertificate);
        writer.endNode();
    }

    @Override
    protected boolean readField(String localName, HierarchicalStreamReader reader,
            UnmarshallingContext context, ConnectionNodeBase object) {
        // The base class gets every element first, and only names it does not handle reach the SQL
        // fields below.
        if (super.readField(localName, reader, context, object)) {
            return true;
        }

        SqlConnectionInfo conn = (SqlConnectionInfo) object.getInfo();

        switch (localName) {
            case "database":
                conn.database = reader.getValue();
                return true;
            case "serviceName":
                conn.serviceName = reader.getValue();
                return true;
            case "sqlFormat":
                conn.format = SqlFormat.fromString(reader.getValue());
                return true;
            case "role":
                conn.role = reader.getValue();
                return true;
            case "customProperties":
                conn.options = (Map<String, String>) context.convertAnother(context, Map.class);
                return true;
            case "trustServerCertificate":
                // parseBoolean gives false for anything other than "true" in any case, including a
                // missing value.
                conn.trustServerCertificate = Boolean.parseBoolean(reader.getValue());
                return true;
            // Returning false reports the element as unknown to the caller.
            default:
                return false;
        }
    }

    @Override
    protected ConnectionNodeBase createHolder(String version) {
        return createConnectionObject(version);
    }

    /**
     * Overridable factory that createHolder goes through, so a subclass can supply a different
     * node for the given version.
     */
    protected SqlConnectionNode createConnectionObject(String versionName) {
        return new SqlConnectionNode(this, versionName);
    }
}
