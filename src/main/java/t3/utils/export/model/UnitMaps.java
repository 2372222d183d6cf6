/*
 * Turns export units into raw maps of strings, numbers, booleans and lists for a saved task, and
 * back. toMap writes the common source and target keys and then the format's options. fromMap
 * rebuilds the source from the saved class name, builds the unit through ExportUnit.create so that
 * it is the matching subclass, and then fills the target, columns and format options from the same
 * keys. Query parts and document lists travel as JSON strings, read back by the helpers at the
 * end.
 */
package t3.utils.export.model;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;

import t3.sqlnosql.SqlFormat;
import t3.utils.export.JsonStyle;
import t3.utils.export.formatoptions.CsvOptions;
import t3.utils.export.formatoptions.ExcelOptions;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.DatabaseExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.GridFSBucket;
import t3.utils.export.source.ScriptSource;
import t3.utils.export.source.ScriptSource2;
import t3.utils.export.source.SelectedDocumentsSource;
import t3.utils.export.source.TextSource;
import t3.utils.export.target.ExportTarget;
import t3.utils.export.target.FileTarget;
import t3.utils.export.ui.TableMapping;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.sqlexport.model.TableSelection;

/**
 * Export units as maps of strings and lists, as a saved task holds them, and back.
 */
public final class UnitMaps {

    private UnitMaps() {
    }

    /**
     * Writes only keys that fromMap reads back. Option keys depend on the unit's class, and some
     * keys, such as "headers", are shared by CSV and Excel.
     */
    public static Map toMap(ExportUnit unit) {
        Map map = new HashMap();
        ExportSource source = unit.getSource();
        map.put("format", unit.getFormat().name());
        // The simple class name is the key that fromMap switches on to rebuild the source.
        map.put("sourceType", source.getClass().getSimpleName());
        // String.valueOf turns a null id into the text "null", which fromMap maps back to null.
        map.put("connectionId", String.valueOf(source.getConnectionId()));
        map.put("database", source.getDatabaseName());
        map.put("collection", source.getCollectionName());
        if (source instanceof TextSource text) {
            // The filter, projection and sort are stored as JSON text, or as null when absent;
            // doc() parses them back.
            map.put("filter", json(text.getFilter()));
            map.put("projection", json(text.getProjection()));
            map.put("sort", json(text.getSort()));
            map.put("skip", text.getSkip());
            map.put("limit", text.getLimit());
        } else if (source instanceof ScriptSource2 aggregation) {
            // The pipeline list is wrapped under key "p" so it serializes as one JSON document;
            // list() unwraps it.
            map.put("pipeline", new Document("p", aggregation.getPipeline()).toJson());
        } else if (source instanceof SelectedDocumentsSource selection) {
            // The selected documents are read with a null connection and saved with the same "p"
            // wrapping.
            map.put("documents", new Document("p", selection.read(null, false)).toJson());
        }
        // A collection target is stored by connection, database and collection. Any other non-null
        // target is stored by its path.
        if (unit.getTarget() instanceof ExportTarget target) {
            map.put("targetConnectionId", String.valueOf(target.getConnectionId()));
            map.put("targetDatabase", target.getDatabaseName());
            map.put("targetCollection", target.getCollectionName());
        } else if (unit.getTarget() != null) {
            map.put("targetPath", unit.getTarget().getPath().toString());
        }
        // getColumns may come from a table selection or, for Excel, from the table mapping; null
        // means no key is written.
        if (unit.getColumns() != null) {
            map.put("columns", unit.getColumns());
        }
        if (unit instanceof JsonExportUnit json) {
            map.put("jsonStyle", json.getJsonOptions().getStyle().name());
            map.put("canonical", json.getJsonOptions().canonical);
        } else if (unit instanceof CsvExportUnit csv) {
            map.put("csvFormat", csv.getCsvOptions().formatName);
            // The quote character is stored as a one-character string, and charAt(0) in fromMap
            // reverses this.
            map.put("quote", csv.getCsvOptions().quoteCharacter == null ? null : csv.getCsvOptions().quoteCharacter.toString());
            map.put("headers", csv.getCsvOptions().includeHeaders);
        } else if (unit instanceof ExcelExportUnit excel) {
            ExcelOptions options = excel.getExcelOptions();
            map.put("excelFormat", options.getExcelFormat().name());
            map.put("headers", options.isIncludeHeaders());
            map.put("headersFont", options.getHeadersFont().name());
            map.put("autoSize", options.isAutoSizeColumns());
            map.put("alignment", options.getAlignmentStrategy().name());
        } else if (unit instanceof SqlExportUnit sql) {
            map.put("dialect", sql.getSqlOptions().getFormat().name());
            map.put("table", sql.getSqlOptions().getTableName());
        }
        return map;
    }

    public static ExportUnit fromMap(Map map) {
        // Both a missing key and the text "null" written by toMap give no connection id.
        UUID id = map.get("connectionId") == null || "null".equals(map.get("connectionId")) ? null
                : UUID.fromString((String) map.get("connectionId"));
        String db = (String) map.get("database");
        String coll = (String) map.get("collection");
        // Any other class name, including "CollectionExportSource", falls to the default, which
        // rebuilds a whole-collection source.
        ExportSource source = switch ((String) map.get("sourceType")) {
            case "ScriptSource" -> new ScriptSource(id);
            case "DatabaseExportSource" -> new DatabaseExportSource(id, db);
            case "GridFSBucket" -> new GridFSBucket(id, db, coll);
            case "TextSource" -> new TextSource(id, db, coll, doc(map.get("filter")), doc(map.get("projection")),
                    doc(map.get("sort")), number(map.get("skip")), number(map.get("limit")), null, null);
            // Aggregate options are not saved by toMap, so a rebuilt aggregation has none.
            case "ScriptSource2" -> new ScriptSource2(id, db, coll, list(map.get("pipeline")), null);
            case "SelectedDocumentsSource" -> new SelectedDocumentsSource(id, db, coll, list(map.get("documents")));
            default -> new CollectionExportSource(id, db, coll);
        };
        // The unit is created from the saved format first, so the instanceof checks below find the
        // matching subclass.
        ExportUnit unit = ExportUnit.create(ExportFormat.valueOf((String) map.get("format")), source);
        // A target collection key takes precedence over a path; with neither key, the unit has no
        // target and isValid is false.
        if (map.get("targetCollection") != null) {
            unit.setTarget(new ExportTarget(UUID.fromString((String) map.get("targetConnectionId")),
                    (String) map.get("targetDatabase"), (String) map.get("targetCollection")));
        } else if (map.get("targetPath") != null) {
            unit.setTarget(new FileTarget(Paths.get((String) map.get("targetPath"))));
        }
        List<String> columns = (List<String>) map.get("columns");
        if (columns != null) {
            // Columns come back as a table selection named after the source collection, so the
            // base getColumns returns them.
            unit.applyTableSelection(new TableSelection(coll, columns));
        }
        if (unit instanceof JsonExportUnit json) {
            json.getJsonOptions().setStyle(JsonStyle.valueOf((String) map.get("jsonStyle")));
            json.getJsonOptions().canonical = (Boolean) map.get("canonical");
        } else if (unit instanceof CsvExportUnit csv) {
            CsvOptions options = csv.getCsvOptions();
            options.formatName = (String) map.get("csvFormat");
            options.quoteCharacter = map.get("quote") == null ? null : ((String) map.get("quote")).charAt(0);
            options.includeHeaders = (Boolean) map.get("headers");
        } else if (unit instanceof ExcelExportUnit excel) {
            ExcelOptions options = excel.getExcelOptions();
            options.setExcelFormat(ExcelOptions.ExcelFormat.valueOf((String) map.get("excelFormat")));
            options.setIncludeHeaders((Boolean) map.get("headers"));
            options.setHeadersFont(ExcelOptions.HeadersFont.valueOf((String) map.get("headersFont")));
            options.setAutoSizeColumns((Boolean) map.get("autoSize"));
            options.setAlignmentStrategy(ExcelOptions.AlignmentStrategy.valueOf((String) map.get("alignment")));
            if (columns != null) {
                // For Excel, the same columns are also restored as a table mapping, which the
                // Excel getColumns reads first.
                options.setTableMapping(new TableMapping(columns));
            }
        } else if (unit instanceof SqlExportUnit sql) {
            sql.getSqlOptions().setFormat(SqlFormat.valueOf((String) map.get("dialect")));
            sql.getSqlOptions().setTableName((String) map.get("table"));
        }
        return unit;
    }

    private static String json(Document document) {
        return document == null ? null : document.toJson();
    }

    private static Document doc(Object json) {
        return json == null ? null : Document.parse((String) json);
    }

    /**
     * Accepts any Number, so a saved Long or Double such as 5L is narrowed to the Integer 5 the
     * constructor takes.
     */
    private static Integer number(Object value) {
        return value == null ? null : ((Number) value).intValue();
    }

    /**
     * Parses the {"p": [...]} wrapper written by toMap and returns its list.
     */
    private static List<Document> list(Object json) {
        return Document.parse((String) json).getList("p", Document.class);
    }
}
