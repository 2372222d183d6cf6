/*
 * Builds the support page address with tracking tags: a builder collects source, medium and
 * content, and toUrl appends the ones set as query parameters.
 */
package t3.utils.links;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A link to the product's support page tagged with where in the program it was clicked
 * (utm_source, utm_medium, utm_content query parameters).
 */
public final class TrackedLink {

    private static final String SUPPORT_PAGE = "https://example.com/eldanex/support";

    private TrackedLink() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the tags; {@link #toUrl()} gives the address.
     */
    public static final class Builder {
        private String source;
        private String medium;
        private String content;

        private Builder() {
        }

        public Builder withSource(String source) {
            this.source = source;
            return this;
        }

        public Builder withMedium(String medium) {
            this.medium = medium;
            return this;
        }

        public Builder withContent(String content) {
            this.content = content;
            return this;
        }

        public String toUrl() {
            StringBuilder url = new StringBuilder(SUPPORT_PAGE);
            char separator = '?';
            // Tags go in the fixed order source, medium, content, and a null tag is left out; the
            // first one kept gets '?' and later ones '&', so source "menu" with content "about"
            // gives ?utm_source=menu&utm_content=about, and no tags gives the bare page.
            for (String[] tag : new String[][] {{"utm_source", source}, {"utm_medium", medium}, {"utm_content", content}}) {
                if (tag[1] != null) {
                    // Values are form-encoded in UTF-8, so a space becomes '+'.
                    url.append(separator).append(tag[0]).append('=').append(URLEncoder.encode(tag[1], StandardCharsets.UTF_8));
                    separator = '&';
                }
            }
            return url.toString();
        }
    }
}
