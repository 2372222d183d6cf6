/*
 * Supplies connection settings for the local test databases and turns a server that is not
 * listening into a skipped test instead of a failure. mariaDb and postgres first probe their port
 * with assumeRunning and only then build the settings through connection, so a test that calls
 * them never reaches connect without a listener. Each call returns a new SqlConnectionInfo, so a
 * test may change its password or tunnel without touching another test's settings.
 */
package t3.sqlnosql;

import static org.junit.Assume.assumeTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.utils.connman.servers.ConnectionInfo;
import t3.utils.security.model.Secret;

/**
 * The test servers .ci/sql-services starts on 127.0.0.1 (MariaDB 13306, PostgreSQL 15432, sshd
 * 2222), and stored connections to them; a test skips when its server is not running.
 */
public final class SqlServers {
    public static final int MARIADB_PORT = 13306;
    public static final int POSTGRES_PORT = 15432;
    public static final int SSH_PORT = 2222;

    private SqlServers() {
    }

    /**
     * A plain TCP connect with a 500 ms timeout is the whole check, so any listener on the port
     * passes. Any IOException, such as a refused connection or a timeout, reaches
     * assumeTrue(false), which marks the calling test as skipped rather than failed.
     */
    public static void assumeRunning(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
        } catch (IOException e) {
            assumeTrue("no server on 127.0.0.1:" + port + " (start it with .ci/sql-services start)", false);
        }
    }

    public static SqlConnectionInfo mariaDb() {
        assumeRunning(MARIADB_PORT);
        return connection("MariaDB", SqlFormat.MYSQL, MARIADB_PORT);
    }

    public static SqlConnectionInfo postgres() {
        assumeRunning(POSTGRES_PORT);
        return connection("PostgreSQL", SqlFormat.POSTGRE, POSTGRES_PORT);
    }

    /**
     * Does no port probe, so tests can build settings for formats with no running server. Every
     * format gets the same account, password and database.
     */
    public static SqlConnectionInfo connection(String name, SqlFormat format, int port) {
        SqlConnectionInfo info = new SqlConnectionInfo();
        info.setName(name);
        info.setFormat(format);
        info.setHost(new ConnectionInfo("127.0.0.1", port));
        info.setUsername("eldanex");
        info.setPassword(new Secret("eldanex"));
        info.setDatabase("eldanex_test");
        return info;
    }
}
