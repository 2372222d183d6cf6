package stubs.mongo;

import java.util.List;
import java.util.Map;

import de.bwaldvogel.mongo.bson.Document;

/**
 * Stands in for MongoDB's dotted new fields in an aggregation's $project ({"a.b": "$x"} makes
 * {a: {b: ...}}): mongo-java-server takes such a key as a field named "a.b", so the stage is given
 * to it in the nested form it does compute, {a: {b: "$x"}}, dotted inclusions becoming "$a.c".
 */
final class DottedProjection {

    private DottedProjection() {
    }

    /**
     * Rewrites the $project stages of an aggregate command's pipeline that set dotted fields.
     */
    static void rewrite(Document command) {
        if (command.get("pipeline") instanceof List<?> pipeline) {
            for (Object stage : pipeline) {
                if (((Document) stage).get("$project") instanceof Document spec && setsDottedField(spec)) {
                    ((Document) stage).put("$project", nest(spec));
                }
            }
        }
    }

    private static boolean setsDottedField(Document spec) {
        return spec.entrySet().stream().anyMatch(field -> field.getKey().contains(".") && !isFlag(field.getValue()));
    }

    private static boolean isFlag(Object value) {
        return value instanceof Boolean || value instanceof Number;
    }

    private static Document nest(Document spec) {
        Document nested = new Document();
        for (Map.Entry<String, Object> field : spec.entrySet()) {
            String[] path = field.getKey().split("\\.");
            boolean included = isFlag(field.getValue()) && !Boolean.FALSE.equals(field.getValue()) && !Integer.valueOf(0).equals(field.getValue());
            Object value = path.length > 1 && included ? "$" + field.getKey() : field.getValue();
            Document parent = nested;
            for (int i = 0; i < path.length - 1; i++) {
                if (!(parent.get(path[i]) instanceof Document)) {
                    parent.put(path[i], new Document());
                }
                parent = (Document) parent.get(path[i]);
            }
            parent.put(path[path.length - 1], value);
        }
        return nested;
    }
}
