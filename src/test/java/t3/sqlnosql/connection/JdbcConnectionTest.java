/*
 * Runs JdbcConnection against the live MariaDB and PostgreSQL servers from SqlServers, and each
 * test that needs a server skips when it is not listening. The tests cover listing and switching
 * databases, reading composite primary and foreign keys, passing driver options, connecting
 * through an SSH tunnel, and how connecting fails for formats without a server or driver. Every
 * test that opens a connection closes it in a finally block.
 */
package t3.sqlnosql.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.Test;

import app.utils.connman.ConnectionException;
import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.SqlServers;
import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.utils.security.model.Secret;

/**
 * Live connections to the test servers: databases, keys, custom options, SSH tunnel, and where
 * each other format ends.
 */
public class JdbcConnectionTest {

    /**
     * Reads only the first column of the first row, so the query must return at least one row.
     */
    private static String query(JdbcConnection conn, String sql) throws SQLException {
        try (Statement statement = conn.getJdbcConnection().createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            rs.next();
            return rs.getString(1);
        }
    }

    /**
     * child is dropped before parent because its foreign key references parent; in the other order
     * the drop of parent would be refused.
     */
    private static void createKeyTables(JdbcConnection conn) {
        conn.execute(() -> "DROP TABLE IF EXISTS child");
        conn.execute(() -> "DROP TABLE IF EXISTS parent");
        // A two-column key is used so the metadata calls are checked for column order as well as
        // presence.
        conn.execute(() -> "CREATE TABLE parent (id INT, code INT, PRIMARY KEY (id, code))");
        conn.execute(() -> "CREATE TABLE child (id INT PRIMARY KEY, pid INT, pcode INT, FOREIGN KEY (pid, pcode) REFERENCES parent (id, code))");
    }

    /**
     * MariaDB callers pass the database as catalog with a null schema, while PostgreSQL callers
     * pass a null catalog and the "public" schema.
     */
    private static void assertKeys(JdbcConnection conn, String catalog, String schema) {
        List<PrimaryKeyColumn> pk = conn.getPrimaryKeyColumns(catalog, schema, "parent");
        assertEquals(List.of("id", "code"), pk.stream().map(PrimaryKeyColumn::getColumnName).toList());
        List<ForeignKeyColumn> fk = conn.getForeignKeyColumns(catalog, schema, "child");
        assertEquals(List.of("pid", "pcode"), fk.stream().map(ForeignKeyColumn::getFkColumn).toList());
        assertEquals("parent", fk.get(0).getPkTable());
        // Both column rows of the one constraint must turn into equal foreign keys, so columns of
        // a multi-column key group into a single key.
        assertEquals(fk.get(0).toForeignKey(), fk.get(1).toForeignKey());
    }

    @Test
    public void mariaDbListsDatabasesSwitchesWithUseAndReadsKeys() throws Exception {
        JdbcConnection conn = SqlServers.mariaDb().connect();
        try {
            // IF NOT EXISTS lets the test run again against a server that already has the
            // database.
            conn.execute(() -> "CREATE DATABASE IF NOT EXISTS eldanex_keys");
            assertTrue(conn.listDatabases().containsAll(List.of("eldanex_test", "eldanex_keys")));
            conn.useDatabase("eldanex_keys");
            assertEquals("eldanex_keys", query(conn, "SELECT DATABASE()"));
            createKeyTables(conn);
            assertKeys(conn, "eldanex_keys", null);
        } finally {
            conn.close();
        }
    }

    @Test
    public void postgresListsDatabasesSwitchesByReconnectingAndReadsKeys() throws Exception {
        JdbcConnection conn = SqlServers.postgres().connect();
        try {
            // The list is checked first so a rerun does not fail on a database left by an earlier
            // run.
            if (!conn.listDatabases().contains("eldanex_other")) {
                conn.execute(() -> "CREATE DATABASE eldanex_other");
            }
            assertTrue(conn.listDatabases().containsAll(List.of("eldanex_test", "eldanex_other")));
            // The switch is confirmed by asking the server for current_database() on the same
            // connection object afterwards.
            conn.useDatabase("eldanex_other");
            assertEquals("eldanex_other", query(conn, "SELECT current_database()"));
            createKeyTables(conn);
            assertKeys(conn, null, "public");
        } finally {
            conn.close();
        }
    }

    @Test
    public void wrongPasswordEndsAtTheConnectionError() {
        // Building the list probes both ports, so the whole test skips when either server is not
        // listening; the message check accepts the wording of both servers.
        for (SqlConnectionInfo info : List.of(SqlServers.mariaDb(), SqlServers.postgres())) {
            info.setPassword(new Secret("wrong"));
            try {
                info.connect();
                fail("connected with a wrong password");
            } catch (ConnectionException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("denied") || e.getMessage().contains("password authentication failed"));
            }
        }
    }

    @Test
    public void customOptionsReachTheDriver() throws Exception {
        SqlConnectionInfo info = SqlServers.postgres();
        // Custom properties reach the PostgreSQL driver, whose ApplicationName property the server
        // reports back as the application_name setting.
        info.getCustomProperties().put("ApplicationName", "eldanex-options");
        JdbcConnection conn = info.connect();
        try {
            assertEquals("eldanex-options", query(conn, "SELECT current_setting('application_name')"));
        } finally {
            conn.close();
        }
    }

    @Test
    public void connectsThroughAnSshTunnel() throws Exception {
        // Skips before the settings are built when the SSH server is not listening, in addition to
        // the MariaDB probe on the next line.
        SqlServers.assumeRunning(SqlServers.SSH_PORT);
        SqlConnectionInfo info = SqlServers.mariaDb();
        info.getSshTunnel().setEnabled(true);
        info.getSshTunnel().setHost("127.0.0.1");
        info.getSshTunnel().setPort(SqlServers.SSH_PORT);
        info.getSshTunnel().setUsername("eldanexssh");
        info.getSshTunnel().setPassword("eldanex");
        JdbcConnection conn = info.connect();
        try {
            assertEquals("eldanex_test", query(conn, "SELECT DATABASE()"));
            // USER() returns user@host; only the user part is checked because the host part
            // depends on where the tunnel ends.
            assertTrue(query(conn, "SELECT USER()").startsWith("eldanex@"));
        } finally {
            conn.close();
        }
    }

    /**
     * SQL Server's driver is bundled: its URL is built and the connection fails without a
     * server; Oracle, DB2 and Sybase drivers are not, so they end at the driver check.
     */
    @Test
    public void otherFormatsEndAtTheConnectionOrDriverError() {
        // Port 1 is used so the SQL Server connect fails while the URL is still built and logged.
        SqlConnectionInfo mssql = SqlServers.connection("SQL Server", SqlFormat.MSSQL_2016, 1);
        mssql.setTrustServerCertificate(true);
        StringWriter log = new StringWriter();
        // DriverManager's log writer is process-wide state, so it is captured only for this call
        // and reset to null in finally.
        DriverManager.setLogWriter(new PrintWriter(log));
        try {
            mssql.connect();
            fail("connected without a server");
        } catch (ConnectionException e) {
            assertTrue(log.toString(), log.toString().contains("jdbc:sqlserver://127.0.0.1:1;databaseName=eldanex_test;trustServerCertificate=true"));
        } finally {
            DriverManager.setLogWriter(null);
        }
        for (SqlFormat format : List.of(SqlFormat.ORACLE, SqlFormat.DB2, SqlFormat.SYBASE)) {
            try {
                // Default ports are given, but the failure is expected earlier, when the driver
                // class is loaded.
                SqlServers.connection(format.name(), format, format.getDefaultPort()).connect();
                fail("connected without a driver");
            } catch (ConnectionException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to load JDBC driver for " + format.getDisplayName()));
            }
        }
    }
}
