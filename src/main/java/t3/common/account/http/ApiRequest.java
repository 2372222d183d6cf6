package t3.common.account.http;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.google.gson.JsonElement;

import t3.common.service.error.ServiceException;

/**
 * One JSON request to the service over java.net.http: pick the method and address, optionally
 * authorize with a bearer token, then {@link #execute()}; it goes through the saved proxy
 * ({@link SavedProxySelector}). Any status code comes back in the
 * {@link ApiResponse}; callers check it.
 */
public final class ApiRequest {

    /**
     * One client serves every request: HTTP/1.1, 10 s to connect, and redirects are not followed,
     * so a 3xx comes back as it is. The proxy is chosen per request.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_1_1)
            .connectTimeout(Duration.ofSeconds(10))
            .proxy(SavedProxySelector.INSTANCE)
            .build();

    private String method = "GET";
    private URI uri;
    private String body;
    private String accessToken;

    private ApiRequest() {
    }

    public static ApiRequest create() {
        return new ApiRequest();
    }

    /**
     * Each verb call replaces the method, address and body, so only the last call counts.
     */
    private ApiRequest target(String method, URI uri, String body) {
        this.method = method;
        this.uri = uri;
        this.body = body;
        return this;
    }

    public ApiRequest get(URI uri) {
        return target("GET", uri, null);
    }

    public ApiRequest delete(URI uri) {
        return target("DELETE", uri, null);
    }

    public ApiRequest put(URI uri) {
        return target("PUT", uri, null);
    }

    public ApiRequest put(URI uri, JsonElement body) {
        return target("PUT", uri, body.toString());
    }

    /**
     * PUT with a body that is already JSON text.
     */
    public ApiRequest put(URI uri, String json) {
        return target("PUT", uri, json);
    }

    public ApiRequest post(URI uri, JsonElement body) {
        return target("POST", uri, body.toString());
    }

    public ApiRequest patch(URI uri, JsonElement body) {
        return target("PATCH", uri, body.toString());
    }

    /**
     * Sends "Authorization: Bearer token"; a null token (not signed in) sends no header.
     */
    public ApiRequest authorize(String token) {
        this.accessToken = token;
        return this;
    }

    public ApiResponse execute() throws IOException, ServiceException {
        // Allows 30 s for the whole exchange, besides the client's connect limit. A verb must set
        // uri first, because it starts as null.
        HttpRequest.Builder request = HttpRequest.newBuilder(uri)
                .timeout(Duration.ofSeconds(30))
                .header("Accept", "application/json")
                .method(method, body == null
                        ? HttpRequest.BodyPublishers.noBody()
                        : HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
        // Content-Type is sent only with a body; GET, DELETE and a PUT without a body send none.
        if (body != null) {
            request.header("Content-Type", "application/json; charset=utf-8");
        }
        if (accessToken != null) {
            request.header("Authorization", "Bearer " + accessToken);
        }
        try {
            // The answer is decoded as UTF-8 whatever charset it declares.
            HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            return new ApiResponse(response.statusCode(), response.body());
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into a ServiceException,
            // so callers further up still see it.
            Thread.currentThread().interrupt();
            throw new ServiceException("The request to " + uri + " was interrupted", e);
        }
    }
}
