package stubs.mongo;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import de.bwaldvogel.mongo.MongoBackend;
import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.backend.Utils;
import de.bwaldvogel.mongo.backend.ValueComparator;
import de.bwaldvogel.mongo.bson.BsonJavaScript;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.oplog.NoopOplog;

/**
 * Stands in for the MongoDB server command {@code mapReduce}: runs the map, reduce and finalize
 * functions in the Nashorn JavaScript engine over the stored documents picked by query, sort and
 * limit, with the scope's variables, and answers inline ({@code out: {inline: 1}}) or replaces the
 * named output collection ({@code out: "name"} or {@code {replace: "name"}}). As on the server,
 * reduce runs only for keys emitted more than once and results come sorted by key.
 */
class MapReduceCommand implements StandInCommand {

    /**
     * Only emit, Array.sum and Array.avg are defined, so map or reduce code that calls other
     * server-side helpers, such as Array.contains or Array.unique, fails here and ends in the
     * JSInterpreterFailure error.
     */
    private static final String HARNESS = String.join("\n",
            "function emit(key, value) { __sink.accept(key, value); }",
            // The array helpers the server's JavaScript offers.
            "Array.sum = function(a) { var t = 0; for (var i = 0; i < a.length; i++) { t += a[i]; } return t; };",
            "Array.avg = function(a) { return a.length ? Array.sum(a) / a.length : null; };",
            "function __toJs(v) {",
            "  if (v === null || v === undefined) return v;",
            "  if (v instanceof java.util.Map) { var o = {}; for each (var k in v.keySet()) { o[k] = __toJs(v.get(k)); } return o; }",
            "  if (v instanceof java.util.List) { var a = []; for each (var e in v) { a.push(__toJs(e)); } return a; }",
            "  if (v instanceof java.time.Instant) return new Date(v.toEpochMilli());",
            "  if (v instanceof java.lang.Number) return Number(v);",
            "  return v;",
            "}",
            "function __array(list) { var a = []; for each (var e in list) { a.push(e); } return a; }");

    @Override
    public Document handle(MongoBackend backend, String databaseName, Document query) {
        long start = System.currentTimeMillis();
        // The command's own key comes first; drivers spell it "mapReduce" or "mapreduce".
        String collectionName = query.values().iterator().next().toString();
        MongoDatabase database = backend.resolveDatabase(databaseName);
        MongoCollection<?> collection = database.resolveCollection(collectionName, false);

        Map<Object, Object[]> groups = new LinkedHashMap<>();
        int input = 0;
        int emits = 0;
        int reduces = 0;
        List<Document> results = new ArrayList<>();
        try {
            ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine();
            Invocable invocable = (Invocable) engine;
            int[] emitCount = {0};
            engine.put("__sink", (BiConsumer<Object, Object>) (key, value) -> {
                emitCount[0]++;
                Object[] group = groups.computeIfAbsent(toJava(key), k -> new Object[] {key, new ArrayList<>()});
                ((List<Object>) group[1]).add(value);
            });
            engine.eval(HARNESS);
            Document scope = (Document) query.get("scope");
            if (scope != null) {
                for (Map.Entry<String, Object> variable : scope.entrySet()) {
                    engine.put(variable.getKey(), invocable.invokeFunction("__toJs", variable.getValue()));
                }
            }
            ScriptObjectMirror map = function(engine, query, "map");
            ScriptObjectMirror reduce = function(engine, query, "reduce");
            ScriptObjectMirror finalizer = query.containsKey("finalize") ? function(engine, query, "finalize") : null;

            if (collection != null) {
                Document selector = new Document("$query", query.getOrDefault("query", new Document()));
                selector.putIfNotNull("$orderby", query.get("sort"));
                int limit = query.containsKey("limit") ? ((Number) query.get("limit")).intValue() : 0;
                for (Document document : collection.handleQuery(selector, 0, limit)) {
                    input++;
                    map.call(invocable.invokeFunction("__toJs", document));
                }
            }
            emits = emitCount[0];
            for (Map.Entry<Object, Object[]> group : groups.entrySet()) {
                Object key = group.getValue()[0];
                List<Object> values = (List<Object>) group.getValue()[1];
                Object reduced = values.get(0);
                if (values.size() > 1) {
                    // reduce gets every value of a key in a single call, whereas the server may
                    // reduce in batches and pass earlier reduce results back in as values, so a
                    // reduce that is not associative can give other results on the server.
                    reduced = reduce.call(null, key, invocable.invokeFunction("__array", values));
                    reduces++;
                }
                if (finalizer != null) {
                    reduced = finalizer.call(null, key, reduced);
                }
                results.add(new Document("_id", group.getKey()).append("value", toJava(reduced)));
            }
        } catch (ScriptException | NoSuchMethodException | RuntimeException e) {
            throw new MongoServerError(139, "JSInterpreterFailure", "mapReduce failed: " + e.getMessage());
        }
        results.sort((a, b) -> ValueComparator.asc().compare(a.get("_id"), b.get("_id")));

        Document response = new Document();
        Object out = query.get("out");
        // Only inline output and replace of a named collection work here; the server's other out
        // actions, merge and reduce, end in the unknown-specifier error, and a db given in the out
        // document is ignored, so the output always lands in the command's own database.
        String target = out instanceof String ? (String) out : out instanceof Document ? (String) ((Document) out).get("replace") : null;
        if (out instanceof Document && ((Document) out).containsKey("inline")) {
            response.put("results", results);
        } else if (target != null) {
            if (database.resolveCollection(target, false) != null) {
                database.dropCollection(target, NoopOplog.get());
            }
            // Options such as verbose, jsMode and bypassDocumentValidation are never read, so the
            // answer never carries the server's verbose timing details.
            database.createCollectionOrThrowIfExists(target).insertDocuments(results);
            response.put("result", target);
        } else {
            throw new MongoServerError(13522, "BadValue", "unknown out specifier: " + out);
        }
        response.put("timeMillis", (int) (System.currentTimeMillis() - start));
        response.put("counts", new Document("input", input).append("emit", emits).append("reduce", reduces).append("output", results.size()));
        Utils.markOkay(response);
        return response;
    }

    /**
     * The function given as JavaScript code (BSON code or a string) under the name.
     */
    private static ScriptObjectMirror function(ScriptEngine engine, Document query, String name) throws ScriptException {
        Object code = query.get(name);
        String text = code instanceof BsonJavaScript ? ((BsonJavaScript) code).getCode() : String.valueOf(code);
        return (ScriptObjectMirror) engine.eval("(" + text + ")");
    }

    /**
     * A JavaScript value as a stored BSON value: objects become documents, arrays lists, dates
     * instants (the stored form of BSON dates) and every number a double, as JavaScript numbers are.
     */
    private static Object toJava(Object value) {
        if (value instanceof ScriptObjectMirror) {
            ScriptObjectMirror mirror = (ScriptObjectMirror) value;
            if (mirror.isArray()) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((Number) mirror.getMember("length")).intValue(); i++) {
                    list.add(toJava(mirror.getSlot(i)));
                }
                return list;
            }
            if ("Date".equals(mirror.getClassName())) {
                return Instant.ofEpochMilli(((Number) mirror.callMember("getTime")).longValue());
            }
            Document document = new Document();
            for (String key : mirror.keySet()) {
                document.put(key, toJava(mirror.getMember(key)));
            }
            return document;
        }
        if (ScriptObjectMirror.isUndefined(value)) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        return value;
    }
}
