/*
 * Converts JSON text, or an already parsed Gson tree, recursively into the values a BSON Document
 * holds. Objects become Documents in their key order, arrays become Lists, and booleans and
 * strings are kept. Integral numbers narrow to Integer or Long, and other numbers become Double.
 * Parse errors are rethrown as the checked JsonConversionException.
 */
package t3.utils.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.Document;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * JSON to BSON values: objects become Documents, arrays Lists, numbers Integer, Long or Double,
 * and null stays null.
 */
public final class JsonConverter {

    private JsonConverter() {
    }

    /**
     * The BSON value of the JSON text.
     */
    public static Object parse(String json) throws JsonConversionException {
        try {
            return toBson(JsonParser.parseString(json));
        } catch (JsonParseException e) {
            throw new JsonConversionException("Invalid JSON: " + e.getMessage(), e);
        }
    }

    public static Object toBson(JsonElement element) {
        // A Java null and a JSON null both give null, so null members and items stay null.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Document document = new Document();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                document.append(entry.getKey(), toBson(entry.getValue()));
            }
            return document;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(toBson(item));
            }
            return list;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String text = primitive.getAsString();
            // Only plain integers of up to 18 digits take the long path, where parseLong cannot
            // overflow; e.g. "12" gives Integer 12, "3000000000" gives Long, and "1.5", "1e3" or a
            // 19-digit integer gives Double.
            if (text.matches("-?\\d{1,18}")) {
                long value = Long.parseLong(text);
                // The explicit Object casts keep the conditional from promoting the int branch to
                // long, so values that survive the int cast stay Integer.
                return value == (int) value ? (Object) (int) value : (Object) value;
            }
            return primitive.getAsDouble();
        }
        // The remaining primitives are strings.
        return primitive.getAsString();
    }
}
