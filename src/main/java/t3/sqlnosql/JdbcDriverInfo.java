package t3.sqlnosql;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Collections;

import org.pmw.tinylog.Logger;

import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;

/**
 * The JDBC driver of each SQL format: found on the class path, or loaded from the jar the user
 * gave under Preferences › JDBC Drivers (kept in the "jdbc" preferences node under the constant's
 * name) and registered through a DriverWrapper.
 */
public enum JdbcDriverInfo {
    MYSQL_DRIVER("MySQL/MariaDB JDBC Driver", "org.mariadb.jdbc.Driver"),
    MSSQL_DRIVER("Microsoft JDBC Driver for SQL Server", "com.microsoft.sqlserver.jdbc.SQLServerDriver"),
    ORACLE_DRIVER("Oracle JDBC Driver (ojdbc)", "oracle.jdbc.OracleDriver"),
    POSTGRE_DRIVER("PostgreSQL JDBC Driver", "org.postgresql.Driver"),
    SYBASE("Sybase jConnect JDBC Driver", "com.sybase.jdbc4.jdbc.SybDriver"),
    DB2_DRIVER("IBM Data Server Driver for JDBC (db2jcc)", "com.ibm.db2.jcc.DB2Driver");

    private final String displayName;
    private final String driverClassName;

    JdbcDriverInfo(String displayName, String driverClassName) {
        this.displayName = displayName;
        this.driverClassName = driverClassName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static PreferenceNode getPreferences() {
        return AppSettings.getInstance().child("jdbc");
    }

    /**
     * The driver jar the user gave; empty when none.
     */
    public String getDriverPath() {
        // Keyed by the constant's name, so renaming a constant loses the path the user saved.
        return getPreferences().getProperty(name(), "");
    }

    public void setDriverPath(String path) {
        PreferenceNode node = getPreferences();
        node.put(name(), path);
        // Saved right away so the path lasts past this run.
        node.save();
    }

    /**
     * Whether the driver can be used now, loading the user's jar on first use.
     */
    public synchronized boolean checkAvailable() {
        // Synchronized so two callers cannot both load and register the same jar.
        try {
            Class.forName(driverClassName);
            return true;
        } catch (ClassNotFoundException e) {
            // not on the class path: look at the user's jar
        }
        // A driver loaded from the jar on an earlier call is already registered, so finding it
        // here avoids a second class loader and a second registration.
        for (Driver driver : Collections.list(DriverManager.getDrivers())) {
            if (driver instanceof DriverWrapper && ((DriverWrapper) driver).matchesDriverClass(driverClassName)) {
                return true;
            }
        }
        String path = getDriverPath();
        // An empty path, or a path that is not a file, means the driver is unavailable, and
        // nothing is logged.
        if (path.isEmpty() || !new File(path).isFile()) {
            return false;
        }
        try {
            // The jar loader's parent is this class's loader, so classes on the class path are
            // looked up first.
            URLClassLoader loader = new URLClassLoader(new URL[] {new File(path).toURI().toURL()}, getClass().getClassLoader());
            Driver driver = (Driver) Class.forName(driverClassName, true, loader).getDeclaredConstructor().newInstance();
            // DriverManager only hands out drivers visible to the caller's class loader, so the
            // jar's driver is registered inside a wrapper from this loader.
            DriverManager.registerDriver(new DriverWrapper(driver));
            return true;
        } catch (Exception | LinkageError e) {
            Logger.warn(e, "Could not load the JDBC driver {} from {}", driverClassName, path);
            return false;
        }
    }
}
