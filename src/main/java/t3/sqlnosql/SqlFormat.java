/*
 * Enumerates the supported SQL database formats, each carrying a display name, a factory for its
 * connection builder, feature flags, JDBC driver info and a default port. Callers create
 * connection and statement builders through a constant and read its capability flags. The static
 * helpers list the constants filtered by one flag or by driver availability, always in declaration
 * order. fromString maps stored names back to constants with MYSQL as the fallback, and visit
 * dispatches each constant to its own visitor method.
 */
package t3.sqlnosql;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import t3.common.license.LicenseState;
import t3.sqlnosql.connection.Db2ConnectionBuilder;
import t3.sqlnosql.connection.MsSqlConnectionBuilder;
import t3.sqlnosql.connection.MySqlConnectionBuilder;
import t3.sqlnosql.connection.OracleConnectionBuilder;
import t3.sqlnosql.connection.PostgresConnectionBuilder;
import t3.sqlnosql.connection.JdbcConnectionBuilder;
import t3.sqlnosql.connection.SybaseConnectionBuilder;
import t3.sqlnosql.statement.StatementBuilder;
import t3.utils.AppInfo;
import t3.utils.Edition;
import t3.utils.Visitable;

public enum SqlFormat implements Visitable {

    /**
     * Arguments follow the constructor order: display name, builder factory, then the flags for
     * JSON type, explicit cascade drop, implicit cascade drop, migration to SQL, migration from
     * SQL, SQL import and SQL export, then driver info and default port.
     */
    MYSQL("MySQL Server",
          MySqlConnectionBuilder::createMySql,
          false,
          false,
          false,
          true,
          true,
          true,
          true,
          JdbcDriverInfo.MYSQL_DRIVER,
          3306),

    /**
     * Differs from MYSQL only in its builder factory and in setting the JSON-type flag.
     */
    MYSQL_5_7("MySQL Server 5.7 (or higher)",
              MySqlConnectionBuilder::createMySql57,
              true,
              false,
              false,
              true,
              true,
              true,
              true,
              JdbcDriverInfo.MYSQL_DRIVER,
              3306),

    MSSQL("Microsoft SQL Server",
          MsSqlConnectionBuilder::createMsSql,
          false,
          false,
          false,
          true,
          true,
          true,
          true,
          JdbcDriverInfo.MSSQL_DRIVER,
          1433),

    /**
     * Differs from MSSQL only in its builder factory and in setting the JSON-type flag.
     */
    MSSQL_2016("Microsoft SQL Server 2016 (or higher)",
               MsSqlConnectionBuilder::createMsSql2016,
               true,
               false,
               false,
               true,
               true,
               true,
               true,
               JdbcDriverInfo.MSSQL_DRIVER,
               1433),

    /**
     * The ORACLE constants all set the explicit cascade-drop flag; the two 12c variants also set
     * the JSON-type flag.
     */
    ORACLE("Oracle Database",
           OracleConnectionBuilder::createOracle,
           false,
           true,
           false,
           true,
           true,
           true,
           true,
           JdbcDriverInfo.ORACLE_DRIVER,
           1521),

    ORACLE_12C("Oracle Database 12c and 12.1c",
               OracleConnectionBuilder::createOracle12c,
               true,
               true,
               false,
               true,
               true,
               true,
               true,
               JdbcDriverInfo.ORACLE_DRIVER,
               1521),

    ORACLE_12_2C_PLUS("Oracle Database 12.2c (or higher)",
                      OracleConnectionBuilder::createOracle122cPlus,
                      true,
                      true,
                      false,
                      true,
                      true,
                      true,
                      true,
                      JdbcDriverInfo.ORACLE_DRIVER,
                      1521),

    /**
     * The POSTGRE constants share the explicit cascade-drop flag with the ORACLE ones, and
     * POSTGRE_9_2 adds the JSON-type flag.
     */
    POSTGRE("PostgreSQL",
            PostgresConnectionBuilder::createPostgres,
            false,
            true,
            false,
            true,
            true,
            true,
            true,
            JdbcDriverInfo.POSTGRE_DRIVER,
            5432),

    POSTGRE_9_2("PostgreSQL 9.2 (or higher)",
                PostgresConnectionBuilder::createPostgres92,
                true,
                true,
                false,
                true,
                true,
                true,
                true,
                JdbcDriverInfo.POSTGRE_DRIVER,
                5432),

    /**
     * The only constant with both migration to SQL and SQL export off, so it is left out of
     * availableMigrationExportFormats and availableExportFormats.
     */
    SYBASE("Sybase",
           SybaseConnectionBuilder::create,
           false,
           false,
           false,
           false,
           true,
           true,
           false,
           JdbcDriverInfo.SYBASE,
           5000),

    /**
     * The only constant with implicit cascade drop set; SQL import and export are off, so it
     * appears in neither availableSqlImportFormats nor availableExportFormats.
     */
    DB2("IBM DB2",
        Db2ConnectionBuilder::createDb2,
        false,
        false,
        true,
        true,
        true,
        false,
        false,
        JdbcDriverInfo.DB2_DRIVER,
        50000);

    /**
     * All set once in the constructor and never changed; the supplier is raw, so its result type
     * is only checked by the cast in createConnectionBuilder.
     */
    private final String displayName;
    private final Supplier sqlConnectionBuilderSupplier;
    private final boolean jsonTypeSupported;
    private final boolean cascadeDropTableExplicitlySupported;
    private final boolean cascadeDropTableImplicitlySupported;
    private final boolean migrationToSql;
    private final boolean migrationFromSql;
    private final boolean sqlImport;
    private final boolean sqlExport;
    private final JdbcDriverInfo driverInfo;
    private final int defaultPort;

    private SqlFormat(String displayName,
                      Supplier sqlConnectionBuilderSupplier,
                      boolean jsonTypeSupported,
                      boolean cascadeDropTableExplicitlySupported,
                      boolean cascadeDropTableImplicitlySupported,
                      boolean migrationToSql,
                      boolean migrationFromSql,
                      boolean sqlImport,
                      boolean sqlExport,
                      JdbcDriverInfo driverInfo,
                      int defaultPort) {
        this.displayName = displayName;
        this.sqlConnectionBuilderSupplier = sqlConnectionBuilderSupplier;
        this.jsonTypeSupported = jsonTypeSupported;
        this.cascadeDropTableExplicitlySupported = cascadeDropTableExplicitlySupported;
        this.cascadeDropTableImplicitlySupported = cascadeDropTableImplicitlySupported;
        this.migrationToSql = migrationToSql;
        this.migrationFromSql = migrationFromSql;
        this.sqlImport = sqlImport;
        this.sqlExport = sqlExport;
        this.driverInfo = driverInfo;
        this.defaultPort = defaultPort;
    }

    // Wildcard return type is intended for this factory method
    @SuppressWarnings("squid:S1452")
    public JdbcConnectionBuilder createConnectionBuilder() {
        // Calls the factory on each invocation and casts the result; a factory returning anything
        // other than a JdbcConnectionBuilder fails here with ClassCastException.
        return (JdbcConnectionBuilder) sqlConnectionBuilderSupplier.get();
    }

    public StatementBuilder createStatementBuilder() {
        // Goes through createConnectionBuilder, so each call first obtains a builder from the
        // factory and then asks it for a statement builder.
        return createConnectionBuilder().createStatementBuilder();
    }

    public boolean isJsonTypeSupported() {
        return jsonTypeSupported;
    }

    public boolean isCascadeDropTableExplicitlySupported() {
        return cascadeDropTableExplicitlySupported;
    }

    public boolean isCascadeDropTableImplicitlySupported() {
        return cascadeDropTableImplicitlySupported;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayNameWithLicenseRestriction() {
        LicenseState licenseState = AppInfo.getLicenseState();
        // DB2, every ORACLE constant and SYBASE get the enterprise edition's display string
        // appended when the license is not an enterprise one; ORACLE then yields its display name,
        // a separator and that string, while MYSQL always yields its plain name.
        if((isDB2() || isOracle() || isSybase()) && !licenseState.hasEnterpriseLicense()) {
            return this.displayName + " - Acme Workbench " + Edition.ENTERPRISE.displayString();
        }

        return this.displayName;
    }

    public int getDefaultPort() {
        return defaultPort;
    }

    public JdbcDriverInfo getDriverInfo() {
        return driverInfo;
    }

    public static List<SqlFormat> getJdbcSupportedFormats() {
        // Driver availability is checked on every call, so the result follows what can be found at
        // that moment; the list is unmodifiable and keeps declaration order.
        return Collections.unmodifiableList(Stream.of(values())
                .filter(SqlFormat::checkDriverAvailable)
                .collect(Collectors.toList()));
    }

    public boolean checkDriverAvailable() {
        return driverInfo.checkAvailable();
    }

    public static SqlFormat fromString(String formatString) {
        // Compares against the constant names, not the display names, ignoring case: "oracle_12c"
        // gives ORACLE_12C, while "Oracle Database", null or unknown text all fall back to MYSQL.
        for (SqlFormat format : SqlFormat.values()) {
            if (format.toString().equalsIgnoreCase(formatString)) {
                return format;
            }
        }

        return MYSQL;
    }

    @Override
    public Object visit(SqlFormatVisitor visitor) {
        // Every constant has its own case; the default only fires for a constant added without
        // one.
        switch (this) {
            case MYSQL:
                return visitor.visitMySql();
            case MYSQL_5_7:
                return visitor.visitMySql57();
            case MSSQL:
                return visitor.visitMsSql();
            case MSSQL_2016:
                return visitor.visitMsSql2016();
            case ORACLE:
                return visitor.visitOracle();
            case ORACLE_12C: 
                return visitor.visitOracle12c();
            case ORACLE_12_2C_PLUS:
                return visitor.visitOracle122cPlus();
            case POSTGRE:
                return visitor.visitPostgre();
            case POSTGRE_9_2:
                return visitor.visitPostgre92();
            case SYBASE:
                return visitor.visitSybase();
            case DB2:
                return visitor.visitDb2();
            default:
                throw new IllegalArgumentException("Unhandled SQL format.");
        }
    }

    public boolean isOracle() {
        // Groups the versioned constants into families; getDisplayNameWithLicenseRestriction
        // relies on isOracle, isDB2 and isSybase.
        return this == ORACLE ||
               this == ORACLE_12C ||
               this == ORACLE_12_2C_PLUS;
    }

    public boolean isMySQL() {
        return this == MYSQL || this == MYSQL_5_7;
    }

    public boolean isMSSQL() {
        return this == MSSQL || this == MSSQL_2016;
    }
    public boolean isSybase() {
        return this == SYBASE;
    }

    public boolean isPostgres() {
        return this == POSTGRE ||
               this == POSTGRE_9_2;
    }

    public boolean isDB2() {
        return this == DB2;
    }
    
    public boolean supportsMigrationFromSql() {
        return migrationFromSql;
    }
    
    public boolean supportsMigrationToSql() {
        return migrationToSql;
    }
    
    public boolean supportsSqlExport() {
        return sqlExport;
    }
    
    public boolean supportsSqlImport() {
        return sqlImport;
    }

    public static List<SqlFormat> availableExportFormats() {
        // Unlike getJdbcSupportedFormats, these four helpers ignore driver availability and return
        // modifiable lists; with the current flags, export yields nine constants, all but SYBASE
        // and DB2.
        return Arrays.stream(SqlFormat.values())
                     .filter(SqlFormat::supportsSqlExport)
                     .collect(Collectors.toList());
    }

    public static List<SqlFormat> availableMigrationExportFormats() {
        // Yields ten constants, all except SYBASE.
        return Arrays.stream(SqlFormat.values())
                     .filter(SqlFormat::supportsMigrationToSql)
                     .collect(Collectors.toList());
    }

    public static Collection<SqlFormat> availableSqlImportFormats() {
        // Yields ten constants, all except DB2.
        return Arrays.stream(SqlFormat.values())
                     .filter(SqlFormat::supportsSqlImport)
                     .collect(Collectors.toList());
    }

    public static Collection<SqlFormat> availableMigrationImportFormats() {
        // Every constant sets this flag, so all eleven are returned.
        return Arrays.stream(SqlFormat.values())
                     .filter(SqlFormat::supportsMigrationFromSql)
                     .collect(Collectors.toList());
    }
}
