/*
 * Collapses the version-specific methods of SqlFormatVisitor onto one method per dialect: MySQL
 * 5.7 goes to visitMySql, both Oracle versions to visitOracle, and both PostgreSQL versions to
 * visitPostgreSql, leaving base-dialect, Sybase and DB2 methods to implement.
 */
package t3.sqlnosql;

/**
 * An SqlFormatVisitor that treats every version of a dialect alike: one method per dialect.
 */
public interface FormatVisitor extends SqlFormatVisitor {

    Object visitPostgreSql();

    Object visitSqlServer();

    @Override
    default Object visitMySql57() {
        return visitMySql();
    }

    @Override
    default Object visitMsSql() {
        // The plain MsSql method is redirected too, so visitSqlServer covers every SQL Server
        // format.
        return visitSqlServer();
    }

    @Override
    default Object visitMsSql2016() {
        return visitSqlServer();
    }

    @Override
    default Object visitOracle12c() {
        return visitOracle();
    }

    @Override
    default Object visitOracle122cPlus() {
        return visitOracle();
    }

    @Override
    default Object visitPostgre() {
        return visitPostgreSql();
    }

    @Override
    default Object visitPostgre92() {
        return visitPostgreSql();
    }
}
