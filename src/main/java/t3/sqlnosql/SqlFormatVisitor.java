/*
 * Double dispatch over the SQL formats: one method per format, each version included, each
 * returning an untyped Object.
 */
package t3.sqlnosql;

/**
 * Visits an SqlFormat, one method per constant.
 */
public interface SqlFormatVisitor {

    Object visitMySql();

    Object visitMySql57();

    Object visitMsSql();

    Object visitMsSql2016();

    Object visitOracle();

    Object visitOracle12c();

    Object visitOracle122cPlus();

    Object visitPostgre();

    Object visitPostgre92();

    Object visitSybase();

    Object visitDb2();
}
