package t3.utils.lang;

/**
 * The language of a panel's text, for its highlighting; export panels have none.
 */
public enum Language {
	/**
	 * The only value; export panels use it for text without highlighting.
	 */
	NO_LANGUAGE;
}
