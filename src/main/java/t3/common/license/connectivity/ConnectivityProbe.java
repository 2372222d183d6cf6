package t3.common.license.connectivity;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import t3.common.account.http.SavedProxySelector;
import t3.common.account.http.ServicePaths;

/**
 * Checks that the licence service answers, with a real GET of its status through the saved proxy.
 */
public class ConnectivityProbe {

    /**
     * Returns when the service answered with a success status within the timeout; throws
     * otherwise.
     */
    public void checkConnectivity(int timeoutMs) throws IOException, InterruptedException {
        Duration timeout = Duration.ofMillis(timeoutMs);
        // A fresh client is built per call, so the caller's timeout bounds the connect as well as
        // the whole request.
        HttpClient client = HttpClient.newBuilder()
                .version(HttpClient.Version.HTTP_1_1)
                .connectTimeout(timeout)
                .proxy(SavedProxySelector.INSTANCE)
                .build();
        HttpRequest request = HttpRequest.newBuilder(ServicePaths.uri(ServicePaths.LICENSE_STATUS))
                .timeout(timeout)
                .GET()
                .build();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        // Redirects are not followed, so a 3xx fails the check just like a 4xx or 5xx.
        if (response.statusCode() >= 300) {
            throw new IOException("The licence service answered " + response.statusCode() + ": " + response.body());
        }
    }
}
