package t3.utils;

import java.net.URI;

/**
 * Builds URIs from text.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The URI of the text; an invalid one throws IllegalArgumentException.
     */
    public static URI create(String uri) {
        // Unlike new URI, URI.create wraps the URISyntaxException in an IllegalArgumentException.
        return URI.create(uri);
    }
}
