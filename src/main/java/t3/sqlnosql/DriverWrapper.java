/*
 * Wraps a JDBC Driver and forwards every Driver method unchanged to it, adding only
 * matchesDriverClass. Because connect, acceptsURL and the other calls go straight through, the
 * wrapper acts exactly as the wrapped driver while being a separate object of its own class.
 */
package t3.sqlnosql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

class DriverWrapper implements Driver {

    private final Driver wrappedDriver;

    public DriverWrapper(Driver driver) {
        this.wrappedDriver = driver;
    }

    /**
     * Compares the wrapped driver's fully qualified runtime class name exactly and
     * case-sensitively, so an instance of a subclass does not match its parent's name.
     */
    public boolean matchesDriverClass(String driverClassName) {
        return wrappedDriver.getClass().getName().equals(driverClassName);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return wrappedDriver.connect(url, info);
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        return wrappedDriver.acceptsURL(url);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return wrappedDriver.getPropertyInfo(url, info);
    }

    @Override
    public int getMajorVersion() {
        return wrappedDriver.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return wrappedDriver.getMinorVersion();
    }

    @Override
    public boolean jdbcCompliant() {
        return wrappedDriver.jdbcCompliant();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return wrappedDriver.getParentLogger();
    }
}
