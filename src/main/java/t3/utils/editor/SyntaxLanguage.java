package t3.utils.editor;

/**
 * The language a code viewer colours its text for.
 */
public enum SyntaxLanguage {
	/**
	 * The only constant, for text in no particular language.
	 */
	NO_LANGUAGE
}
