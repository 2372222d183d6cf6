package t3.common.account.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Status code and body of a service answer; the body is parsed as JSON on demand.
 */
public final class ApiResponse {

    private final int statusCode;
    private final String body;

    ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    /**
     * Parses again on every call, as getJsonObject does. Malformed text throws JsonSyntaxException
     * and another JSON shape throws IllegalStateException; both are RuntimeExceptions.
     */
    public JsonArray getJsonArray() {
        return JsonParser.parseString(body).getAsJsonArray();
    }

    public JsonObject getJsonObject() {
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
