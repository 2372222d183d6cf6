package t3.sqlnosql.tosql;

import com.mongodb.client.MongoCollection;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Decimal128;

import t3.sqlnosql.connection.JdbcConnection;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * Copies the documents of a collection into a new table of a SQL connection: one column per
 * top-level field, typed from its values (numbers widen, differing kinds become text; nested
 * documents and arrays are stored as JSON text), one row per document, values as parameters.
 */
public final class MigrationToSql {

    private MigrationToSql() {
    }

    /**
     * Creates the table and inserts the documents; the number of rows inserted.
     */
    public static int migrate(MongoCollection<Document> source, JdbcConnection target, String table) throws SQLException {
        // All documents are held in memory, because they are walked twice: once for column types
        // and once for rows.
        List<Document> documents = source.find().into(new ArrayList<>());
        // Insertion order is the order fields are first seen. It fixes both the column order and
        // the parameter index order.
        Map<String, Class<?>> columns = new LinkedHashMap<>();
        for (Document document : documents) {
            // Each field's class is widened across all documents. For example, 1 then 2L gives
            // Long, and 1 then "x" gives String.
            document.forEach((name, value) -> columns.merge(name, columnClass(value), MigrationToSql::widen));
        }
        StatementBuilder builder = target.createStatementBuilder();
        List<SqlPart> definitions = new ArrayList<>();
        List<SqlPart> names = new ArrayList<>();
        columns.forEach((name, type) -> {
            // Field names are quoted for the dialect, so names with spaces or quote characters
            // become valid identifiers.
            definitions.add(new SqlPart(builder.quoteIdentifier(name) + " " + builder.columnType(type)));
            names.add(new SqlPart(builder.quoteIdentifier(name)));
        });
        // The table is created before the insert is prepared.
        target.execute(() -> new CreateTableStatement(builder, table, definitions).toSqlString());
        String insert = new InsertStatement(builder, table, names).toSqlString();
        // One prepared statement for all rows: every document is added to a single batch, which
        // runs once.
        try (PreparedStatement statement = target.getJdbcConnection().prepareStatement(insert)) {
            for (Document document : documents) {
                int index = 1;
                for (Map.Entry<String, Class<?>> column : columns.entrySet()) {
                    // The index follows the column map, matching the INSERT column list. A
                    // document without the field binds null.
                    statement.setObject(index++, sqlValue(document.get(column.getKey()), column.getValue()));
                }
                statement.addBatch();
            }
            statement.executeBatch();
        }
        // The count is the number of documents read, not the counts returned by executeBatch.
        return documents.size();
    }

    /**
     * The Java class of the SQL value a BSON value becomes; null for null.
     */
    static Class<?> columnClass(Object value) {
        if (value == null) {
            return null;
        }
        // Only these classes keep their own type. Any other BSON value, such as nested documents
        // or lists, becomes String.
        if (value instanceof Integer || value instanceof Long || value instanceof Double || value instanceof Boolean
                || value instanceof Date || value instanceof String) {
            return value.getClass();
        }
        if (value instanceof Decimal128) {
            return BigDecimal.class;
        }
        if (value instanceof Binary) {
            return byte[].class;
        }
        return String.class;
    }

    /**
     * Null gives way to the other side, numbers widen, and any other mix is text. For example,
     * widen(null, Long) is Long, Integer and Double give Double, and Long and Boolean give String.
     */
    static Class<?> widen(Class<?> a, Class<?> b) {
        if (a == null || a == b) {
            return b == null ? a : b;
        }
        if (b == null) {
            return a;
        }
        // The list order is the widening order, so the larger index is the wider type.
        List<Class<?>> numbers = List.of(Integer.class, Long.class, Double.class);
        if (numbers.contains(a) && numbers.contains(b)) {
            return numbers.get(Math.max(numbers.indexOf(a), numbers.indexOf(b)));
        }
        return String.class;
    }

    /**
     * The value to bind for a column of the class: dates as timestamps, decimals as BigDecimal,
     * binary as bytes, documents and arrays as JSON, other values as text in a text column.
     */
    static Object sqlValue(Object value, Class<?> column) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date date) {
            // A date in a non-date column becomes Instant.toString text in ISO-8601 form.
            return column == Date.class ? new Timestamp(date.getTime()) : date.toInstant().toString();
        }
        if (value instanceof Decimal128 decimal) {
            return decimal.bigDecimalValue();
        }
        if (value instanceof Binary binary) {
            return binary.getData();
        }
        if (value instanceof Document document) {
            return document.toJson();
        }
        if (value instanceof List) {
            String json = new Document("v", value).toJson();
            // The list is wrapped as {"v": ...}, and the text between the first colon and the last
            // brace is kept. For example, {"v": [1, 2]} gives [1, 2].
            return json.substring(json.indexOf(':') + 1, json.lastIndexOf('}')).trim();
        }
        // In a mixed column, a remaining value is bound as its toString, e.g. 1 becomes "1".
        if (column == String.class) {
            return value.toString();
        }
        // An Integer in a Double or Long column is widened to that column's type.
        if (column == Double.class && value instanceof Number number) {
            return number.doubleValue();
        }
        if (column == Long.class && value instanceof Number number) {
            return number.longValue();
        }
        return value;
    }
}
