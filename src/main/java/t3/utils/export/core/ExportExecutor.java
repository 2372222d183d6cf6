/*
 * Runs one export unit at a time. export creates the target's folders, then dispatches on the
 * unit's format to a writer. The JSON, CSV, Excel, SQL and collection writers get their documents
 * from documents, which looks up the source's connection by id and applies masking lazily as the
 * documents are read. The tabular writers also call columns, which may read the whole source one
 * extra time before the write pass. toText, quoteIdentifier and sqlLiteral turn values and names
 * into output text. Each result counts the documents written, except the mongodump result, which
 * reports 0.
 */
package t3.utils.export.core;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

import com.google.common.collect.Iterables;
import com.mongodb.client.MongoCollection;

import app.utils.connman.ConnectionHandle;
import t3.sqlnosql.SqlFormat;
import t3.utils.au.ToolSpec;
import t3.utils.export.ExportConfig;
import t3.utils.export.ExportResult;
import t3.utils.export.JsonStyle;
import t3.utils.export.model.CsvExportUnit;
import t3.utils.export.model.ExcelExportUnit;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.model.JsonExportUnit;
import t3.utils.export.model.SqlExportUnit;
import t3.utils.export.formatoptions.ExcelOptions;
import t3.utils.export.source.DatabaseExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ScriptSource;
import t3.utils.export.target.ExportTarget;
import t3.utils.sqlexport.model.SqlExportOptions;

/**
 * Runs export units: reads each unit's source through its connection, applies its masking, and
 * writes JSON, CSV, Excel, SQL INSERT statements, another collection, or a mongodump folder.
 */
public class ExportExecutor implements ExportFormatHandler {
    /**
     * Used by toText for every value that is not a string or an ObjectId.
     */
    private static final JsonWriterSettings RELAXED = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();
    /**
     * Formats in UTC, so output does not depend on the machine's time zone; a Date at epoch 0
     * becomes 1970-01-01 00:00:00.
     */
    private static final DateTimeFormatter SQL_TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    /**
     * Number of documents sent in each insertMany when copying into a collection.
     */
    private static final int BATCH_SIZE = 1000;

    private final Function<UUID, ConnectionHandle> connections;
    private final ExportConfig config;
    private final ToolSpec dumpTool;

    /**
     * @param connections the open connection of a connection id
     * @param config      the export settings (cursor timeout)
     * @param dumpTool    the mongodump the tools selection names
     */
    public ExportExecutor(Function<UUID, ConnectionHandle> connections, ExportConfig config, ToolSpec dumpTool) {
        this.connections = connections;
        this.config = config;
        this.dumpTool = dumpTool;
    }

    @Override
    public ExportResult export(ExportUnit unit) throws IOException {
        // A null path, or one without a parent, skips creating folders.
        Path path = unit.getTarget().getPath();
        if (path != null && path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }
        // Each cast relies on the unit's class matching its format; a mismatch throws
        // ClassCastException.
        return switch (unit.getFormat()) {
            case JSON -> writeJson((JsonExportUnit) unit, path);
            case CSV -> writeCsv((CsvExportUnit) unit, path);
            case EXCEL -> writeExcel((ExcelExportUnit) unit, path);
            case SQL -> writeSql((SqlExportUnit) unit, path);
            case COLLECTION -> writeCollection(unit);
            case MONGODUMP -> runDump(unit, path);
        };
    }

    /**
     * The unit's documents, masked when its masking is active.
     */
    Iterable<Document> documents(ExportUnit unit) {
        ExportSource source = unit.getSource();
        // Each call reads the source again through the connection for its id, passing the
        // cursor-timeout setting.
        Iterable<Document> docs = source.read(connections.apply(source.getConnectionId()), config.disableCursorTimeout);
        // The transformed view is lazy: masking runs on each document as it is iterated, and again
        // on every new iteration.
        return unit.isMaskingActive() ? Iterables.transform(docs, unit.getMaskingSettings()::apply) : docs;
    }

    /**
     * The unit's columns, or every top-level field of its documents in the order first met.
     */
    List<String> columns(ExportUnit unit) {
        // An explicit column list is returned as it is, even when some documents lack those
        // fields.
        if (unit.getColumns() != null) {
            return unit.getColumns();
        }
        // A LinkedHashSet keeps first-seen order without duplicates; for example {a,b} then {b,c}
        // gives [a, b, c]. Only top-level keys count, and nested fields are not flattened.
        Set<String> fields = new LinkedHashSet<>();
        for (Document doc : documents(unit)) {
            fields.addAll(doc.keySet());
        }
        return new ArrayList<>(fields);
    }

    private ExportResult writeJson(JsonExportUnit unit, Path path) throws IOException {
        // The multiline style writes one indented JSON array; the other style writes one compact
        // document per line.
        boolean array = unit.getJsonOptions().getStyle() == JsonStyle.JSON_SIMPLE_MULTILINE;
        JsonWriterSettings settings = JsonWriterSettings.builder().indent(array)
                .outputMode(unit.getJsonOptions().canonical ? JsonMode.EXTENDED : JsonMode.RELAXED).build();
        long count = 0;
        try (BufferedWriter out = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            if (array) {
                out.write("[");
            }
            for (Document doc : documents(unit)) {
                if (array) {
                    // Only documents after the first get a leading comma. Two documents give
                    // "[\n{...},\n{...}\n]\n", and an empty source gives "[\n]\n".
                    out.write(count > 0 ? ",\n" : "\n");
                    out.write(doc.toJson(settings));
                } else {
                    out.write(doc.toJson(settings));
                    out.newLine();
                }
                count++;
            }
            if (array) {
                out.write("\n]\n");
            }
        }
        return new ExportResult(path, count);
    }

    private ExportResult writeCsv(CsvExportUnit unit, Path path) throws IOException {
        List<String> columns = columns(unit);
        CSVFormat format = unit.getCsvOptions().toFormat();
        if (unit.getCsvOptions().includeHeaders) {
            // With a header set, the printer writes the column names as its first record.
            format = format.builder().setHeader(columns.toArray(new String[0])).build();
        }
        long count = 0;
        // Closing the printer also closes the writer it wraps.
        try (CSVPrinter printer = new CSVPrinter(Files.newBufferedWriter(path, StandardCharsets.UTF_8), format)) {
            for (Document doc : documents(unit)) {
                // A field missing from a document gives null, and toText turns it into an empty
                // cell.
                printer.printRecord(columns.stream().map(c -> toText(doc.get(c))).collect(Collectors.toList()));
                count++;
            }
        }
        return new ExportResult(path, count);
    }

    private ExportResult writeExcel(ExcelExportUnit unit, Path path) throws IOException {
        ExcelOptions options = unit.getExcelOptions();
        List<String> columns = columns(unit);
        long count = 0;
        // True creates an .xlsx workbook and false an .xls one; the workbook is written to the
        // stream before both are closed.
        try (Workbook workbook = WorkbookFactory.create(options.getExcelFormat() == ExcelOptions.ExcelFormat.XLSX);
             OutputStream out = Files.newOutputStream(path)) {
            // The sheet is named after the collection, or "Export" when the source has none.
            Sheet sheet = workbook.createSheet(unit.getSource().getCollectionName() != null ? unit.getSource().getCollectionName() : "Export");
            CellStyle style = workbook.createCellStyle();
            // Any alignment strategy other than these three maps to GENERAL.
            style.setAlignment(switch (options.getAlignmentStrategy()) {
                case LEFT -> HorizontalAlignment.LEFT;
                case CENTER -> HorizontalAlignment.CENTER;
                case RIGHT -> HorizontalAlignment.RIGHT;
                default -> HorizontalAlignment.GENERAL;
            });
            // Copies the alignment and adds a date format, so a Date cell shows as a timestamp
            // rather than a plain number.
            CellStyle dateStyle = workbook.createCellStyle();
            dateStyle.cloneStyleFrom(style);
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
            int rowIndex = 0;
            if (options.isIncludeHeaders()) {
                Font font = workbook.createFont();
                font.setBold(options.getHeadersFont().boldFont());
                font.setItalic(options.getHeadersFont().italicFont());
                CellStyle headerStyle = workbook.createCellStyle();
                headerStyle.cloneStyleFrom(style);
                headerStyle.setFont(font);
                // With headers, the header takes row 0 and data starts at row 1; without them,
                // data starts at row 0.
                Row header = sheet.createRow(rowIndex++);
                for (int i = 0; i < columns.size(); i++) {
                    Cell cell = header.createCell(i);
                    cell.setCellValue(columns.get(i));
                    cell.setCellStyle(headerStyle);
                }
            }
            for (Document doc : documents(unit)) {
                Row row = sheet.createRow(rowIndex++);
                for (int i = 0; i < columns.size(); i++) {
                    Object value = doc.get(columns.get(i));
                    Cell cell = row.createCell(i);
                    cell.setCellStyle(style);
                    if (value instanceof Number number) {
                        // Every Number is stored as a double, because Excel number cells hold
                        // doubles.
                        cell.setCellValue(number.doubleValue());
                    } else if (value instanceof Boolean bool) {
                        cell.setCellValue(bool);
                    } else if (value instanceof Date date) {
                        cell.setCellValue(date);
                        cell.setCellStyle(dateStyle);
                    } else if (value != null) {
                        cell.setCellValue(toText(value));
                    }
                }
                count++;
            }
            // Runs after all rows exist, because sizing measures the cells' contents.
            if (options.isAutoSizeColumns()) {
                for (int i = 0; i < columns.size(); i++) {
                    sheet.autoSizeColumn(i);
                }
            }
            workbook.write(out);
        }
        return new ExportResult(path, count);
    }

    private ExportResult writeSql(SqlExportUnit unit, Path path) throws IOException {
        SqlExportOptions options = unit.getSqlOptions();
        SqlFormat dialect = options.getFormat();
        List<String> columns = columns(unit);
        // Falls back to the collection name when no table name is given.
        String table = options.getTableName() != null ? options.getTableName() : unit.getSource().getCollectionName();
        // Built once for all rows; for example MySQL, table orders and columns _id and total give
        // "INSERT INTO `orders` (`_id`, `total`) VALUES (".
        String head = "INSERT INTO " + quoteIdentifier(dialect, table) + " ("
                + columns.stream().map(c -> quoteIdentifier(dialect, c)).collect(Collectors.joining(", ")) + ") VALUES (";
        long count = 0;
        try (BufferedWriter out = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            for (Document doc : documents(unit)) {
                // Each document becomes one single-line statement, with its values in column
                // order.
                out.write(head + columns.stream().map(c -> sqlLiteral(dialect, doc.get(c))).collect(Collectors.joining(", ")) + ");");
                out.newLine();
                count++;
            }
        }
        return new ExportResult(path, count);
    }

    private ExportResult writeCollection(ExportUnit unit) {
        // The target's connection id can differ from the source's, so collections can be copied
        // between servers.
        ExportTarget target = unit.getTarget().getCollection();
        MongoCollection<Document> collection = connections.apply(target.getConnectionId())
                .getDatabase(target.getDatabaseName()).getCollection(target.getCollectionName());
        List<Document> batch = new ArrayList<>();
        long count = 0;
        // For example, 2500 documents are inserted as 1000 and 1000 inside the loop, then the last
        // 500 after it, for a count of 2500.
        for (Document doc : documents(unit)) {
            batch.add(doc);
            if (batch.size() == BATCH_SIZE) {
                collection.insertMany(batch);
                count += batch.size();
                batch.clear();
            }
        }
        if (!batch.isEmpty()) {
            collection.insertMany(batch);
            count += batch.size();
        }
        // No file is written, so the path is null.
        return new ExportResult(null, count);
    }

    /**
     * Runs the chosen mongodump on the unit's server, database or collection into the target
     * folder.
     */
    private ExportResult runDump(ExportUnit unit, Path folder) throws IOException {
        // Fails before any command is built when no tool is chosen.
        if (dumpTool == null) {
            throw new IOException("No mongodump is selected. Choose one in the MongoDB tools settings.");
        }
        ExportSource source = unit.getSource();
        List<String> command = new ArrayList<>(List.of(dumpTool.getExecutable(),
                "--uri=" + connections.apply(source.getConnectionId()).getInfo().getConnectionString(),
                "--out=" + folder));
        // A script source dumps the whole server; a database source adds only --db; any other
        // source adds both --db and --collection.
        if (!(source instanceof ScriptSource)) {
            command.add("--db=" + source.getDatabaseName());
        }
        if (!(source instanceof ScriptSource) && !(source instanceof DatabaseExportSource)) {
            command.add("--collection=" + source.getCollectionName());
        }
        // Merging stderr into stdout lets one read drain both. Reading to the end before waitFor
        // keeps the process from blocking on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        process.getInputStream().transferTo(output);
        try {
            if (process.waitFor() != 0) {
                // The tool's merged output becomes the error message.
                throw new IOException("mongodump failed: " + output.toString(StandardCharsets.UTF_8).trim());
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before the IOException is thrown.
            Thread.currentThread().interrupt();
            throw new IOException("mongodump was interrupted", e);
        }
        Logger.info("mongodump wrote {}", folder);
        // mongodump reports no document count here, so 0 is returned.
        return new ExportResult(folder, 0);
    }

    /**
     * A value as text: strings as they are, ObjectIds as hex, other values as relaxed JSON.
     */
    static String toText(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof String text) {
            return text;
        } else if (value instanceof ObjectId id) {
            return id.toHexString();
        }
        // Wraps the value in a one-field document, then keeps the text between the first colon and
        // the closing brace; 3.5 gives {"v": 3.5}, which becomes 3.5.
        String json = new Document("v", value).toJson(RELAXED);
        return json.substring(json.indexOf(':') + 1, json.length() - 1).trim();
    }

    static String quoteIdentifier(SqlFormat dialect, String name) {
        if (dialect.isMySQL()) {
            // The quote character is escaped by doubling it; a`b becomes `a``b`.
            return "`" + name.replace("`", "``") + "`";
        } else if (dialect.isMSSQL() || dialect.isSybase()) {
            // SQL Server and Sybase quote with brackets and double any closing bracket.
            return "[" + name.replace("]", "]]") + "]";
        }
        // Any other dialect uses double quotes and doubles an embedded double quote.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * A value as a SQL literal: NULL, numbers as they are, booleans as the dialect writes them,
     * anything else as a quoted string.
     */
    static String sqlLiteral(SqlFormat dialect, Object value) {
        if (value == null) {
            return "NULL";
        } else if (value instanceof Number number) {
            return number.toString();
        } else if (value instanceof Boolean bool) {
            // MySQL and Postgres get TRUE or FALSE; other dialects get 1 or 0.
            return dialect.isMySQL() || dialect.isPostgres() ? bool.toString().toUpperCase() : bool ? "1" : "0";
        } else if (value instanceof Date date) {
            return "'" + SQL_TIMESTAMP.format(date.toInstant()) + "'";
        }
        // Single quotes are doubled, so O'Brien becomes 'O''Brien'; subdocuments become quoted
        // relaxed JSON.
        return "'" + toText(value).replace("'", "''") + "'";
    }
}
