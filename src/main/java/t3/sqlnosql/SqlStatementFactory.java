package t3.sqlnosql;

import java.util.Collections;
import java.util.List;

import t3.sqlnosql.tosql.SqlPart;

/**
 * Builds renderable SQL for a given list of format drivers.
 */
public interface SqlStatementFactory {

    SqlRenderable build(List formatDrivers);

    default SqlRenderable buildForDrivers(SqlPart... drivers) {
        // List.of rejects null elements and a null array.
        return build(List.of(drivers));
    }

    default SqlRenderable buildDefault() {
        // An empty list requests the default rendering.
        return build(Collections.emptyList());
    }

    String toSqlString();
}
