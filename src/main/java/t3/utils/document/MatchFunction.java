package t3.utils.document;

/**
 * Matches a search text against a node's serialized content.
 */
@FunctionalInterface
public interface MatchFunction {
    /**
     * Arguments are the search text, then the content.
     */
    Object apply(String search, String content);
}
