package t3.utils;

import java.util.Map;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

/**
 * Documents as JSON text in the MongoDB shell's notation (which Document.parse reads back with
 * the same types), and collations as documents.
 */
public final class BsonUtils {
    /**
     * Shell mode writes typed values as constructor calls such as ObjectId(...) or
     * NumberLong(...).
     */
    private static final JsonWriterSettings SHELL = JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build();

    private BsonUtils() {
    }

    public static String toJson(Document document) {
        return document.toJson(SHELL);
    }

    /**
     * One value in the same notation, e.g. ObjectId("..."), NumberLong("5"), "text".
     */
    public static String valueToJson(Object value) {
        // Wrapping the value in a one-key document lets the document writer handle every value
        // type.
        String json = toJson(new Document("v", value));
        // For {"v" : NumberLong("5")}, the text between the first ':' and the last '}' is
        // NumberLong("5"). The first colon always follows the key, because the key "v" contains
        // none.
        return json.substring(json.indexOf(':') + 1, json.lastIndexOf('}')).trim();
    }

    public static Document toDocument(Collation collation) {
        // The driver's BsonDocument is written to its default JSON and parsed again, which gives a
        // Document of ordinary Java values.
        return Document.parse(collation.asDocument().toJson());
    }

    public static Collation toCollation(Document document) throws InvalidBsonException {
        // An empty document sets no option, so it builds a collation with nothing set.
        Collation.Builder builder = Collation.builder();
        try {
            for (Map.Entry<String, Object> entry : document.entrySet()) {
                Object value = entry.getValue();
                switch (entry.getKey()) {
                    case "locale":
                        builder.locale((String) value);
                        break;
                    case "caseLevel":
                        builder.caseLevel((Boolean) value);
                        break;
                    case "caseFirst":
                        builder.collationCaseFirst(CollationCaseFirst.fromString((String) value));
                        break;
                    case "strength":
                        builder.collationStrength(CollationStrength.fromInt(((Number) value).intValue()));
                        break;
                    case "numericOrdering":
                        builder.numericOrdering((Boolean) value);
                        break;
                    case "alternate":
                        builder.collationAlternate(CollationAlternate.fromString((String) value));
                        break;
                    case "maxVariable":
                        builder.collationMaxVariable(CollationMaxVariable.fromString((String) value));
                        break;
                    case "normalization":
                        builder.normalization((Boolean) value);
                        break;
                    case "backwards":
                        builder.backwards((Boolean) value);
                        break;
                    default:
                        // Keys other than the nine options above are rejected, not ignored.
                        throw new InvalidBsonException("Unknown collation option: " + entry.getKey());
                }
            }
        } catch (ClassCastException | IllegalArgumentException e) {
            // A value of the wrong type, such as "strength": "2", fails its cast. An unknown enum
            // name makes the driver's lookup throw IllegalArgumentException. Both cases surface as
            // InvalidBsonException.
            throw new InvalidBsonException("Invalid collation: " + e.getMessage());
        }
        return builder.build();
    }
}
