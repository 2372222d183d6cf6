package t3.utils.gui.colors;

/**
 * The kinds of syntax token a syntax colour scheme colours.
 */
public enum TokenType implements Colorable {
    /**
     * The constant names are what Colorable.toMap stores, so renaming one breaks reading stored
     * maps.
     */
    IDENTIFIER,
    NUMBER,
    STRING,
    KEYWORD,
    PUNCTUATION,
    COMMENT
}
