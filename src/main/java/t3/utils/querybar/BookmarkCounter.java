package t3.utils.querybar;

/**
 * Numbers the placeholder names of bookmarks read without a name.
 */
final class BookmarkCounter {
	/**
	 * Static, so the numbering is shared by all panels and runs on for the life of the process.
	 */
	static int blankCount = 0;

	private BookmarkCounter() {
	}
}
