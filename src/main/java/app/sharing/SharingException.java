package app.sharing;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * A refusal from the sharing service, carrying the message of its answer.
 */
public class SharingException extends Exception {

    public SharingException(String message) {
        super(message);
    }

    /**
     * The "message" of a body like {"message": "..."}; any other body is the message as it is.
     */
    public static SharingException fromBody(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            // Only an object with a "message" member is unwrapped; arrays, numbers and objects
            // without one keep the whole body.
            if (json.isJsonObject() && json.getAsJsonObject().has("message")) {
                return new SharingException(json.getAsJsonObject().get("message").getAsString());
            }
        } catch (JsonParseException e) {
            // not JSON: the body itself is the message
        }
        // Reached for bodies that are not JSON and for JSON without a top-level "message".
        return new SharingException(body);
    }
}
