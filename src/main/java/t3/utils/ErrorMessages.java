package t3.utils;

/**
 * Error messages that several fields show.
 */
public final class ErrorMessages {
	/**
	 * One text for every field that takes a target path, so they all read alike.
	 */
	public static final String INVALID_TARGET_PATH = "The target path is not valid.";

	private ErrorMessages() {
	}
}
