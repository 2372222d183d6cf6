package t3.utils;

import t3.sqlnosql.SqlFormatVisitor;

/**
 * Something an SqlFormatVisitor can visit.
 */
public interface Visitable {
    /**
     * Returns what the visitor makes of this object; the result's type is set by the visitor.
     */
    Object visit(SqlFormatVisitor visitor);
}
