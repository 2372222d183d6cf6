/*
 * Implemented by objects that can render themselves as SQL text.
 */
package t3.sqlnosql;

public interface SqlRenderable {

    String toSqlString();
}
