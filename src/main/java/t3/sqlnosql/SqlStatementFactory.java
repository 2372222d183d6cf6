package t3.sqlnosql;

import java.util.Collections;
import java.util.List;

import t3.sqlnosql.tosql.SqlPart;

/**
 * Builds renderable SQL for a given list of column parts.
 */
public interface SqlStatementFactory {

    SqlRenderable build(List columnParts);

    default SqlRenderable buildFor(SqlPart... columnParts) {
        // List.of rejects null elements and a null array.
        return build(List.of(columnParts));
    }

    default SqlRenderable buildDefault() {
        // An empty list requests the default rendering.
        return build(Collections.emptyList());
    }

    String toSqlString();
}
