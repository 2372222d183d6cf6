package t3.utils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;

/**
 * Rules for file names: characters and names the operating systems reserve, and counted nouns.
 */
public final class FileNameUtils {
	private static final String INVALID_CHARS = "\\/:*?\"<>|";
	private static final Set<String> RESERVED_NAMES = Set.of("CON", "PRN", "AUX", "NUL", "COM1", "COM2", "COM3", "COM4",
			"COM5", "COM6", "COM7", "COM8", "COM9", "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9");

	private FileNameUtils() {
	}

	public static boolean containsInvalidChars(String text) {
		// Control characters below 32 are rejected too, not only the listed ones.
		return text.chars().anyMatch(c -> c < 32 || INVALID_CHARS.indexOf(c) >= 0);
	}

	/**
	 * Whether the name, without its extension, is one that Windows reserves for devices.
	 */
	public static boolean containsReservedName(String name) {
		int dot = name.indexOf('.');
		// Only the part before the first dot counts, and case is ignored: "con.txt" and
		// "Aux.tar.gz" are both reserved.
		return RESERVED_NAMES.contains((dot >= 0 ? name.substring(0, dot) : name).trim().toUpperCase(Locale.ROOT));
	}

	public static String getInvalidCharsList() {
		// split("") yields each character, so the list reads \ / : * ? " < > |.
		return String.join(" ", INVALID_CHARS.split(""));
	}

	public static String replaceInvalidChars(String text, String replacement) {
		StringBuilder sb = new StringBuilder();
		text.chars().forEach(c -> {
			if (c < 32 || INVALID_CHARS.indexOf(c) >= 0) {
				sb.append(replacement);
			} else {
				sb.append((char) c);
			}
		});
		return sb.toString();
	}

	public static String pluralize(String word, int count) {
		// Only adds "s"; a count of 0 gives the plural.
		return count == 1 ? word : word + "s";
	}

	public static String formatCount(int count, String word) {
		return count + " " + pluralize(word, count);
	}

	/**
	 * A byte count for display: bytes below 1 KB, otherwise KB, MB, GB or TB with one decimal.
	 */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		// unit is the power of 1024: 1536 bytes gives unit 1 and "1.5 KB", and 5242880 gives unit
		// 2 and "5.0 MB".
		int unit = (int) (Math.log(bytes) / Math.log(1024));
		// Long.MAX_VALUE gives unit 6, the last letter E, so the index stays in range.
		return String.format(Locale.ROOT, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
	}

	/**
	 * The text cut to at most maxLength characters, ending in "..." when cut.
	 */
	public static String abbreviate(String text, int maxLength) {
		// StringUtils.abbreviate throws for a width below 4, hence the floor; a smaller maxLength
		// still allows 4 characters.
		return StringUtils.abbreviate(text, Math.max(4, maxLength));
	}

	/**
	 * The spans (start, exclusive end) of every occurrence of the search text in the text.
	 */
	public static List findAll(String text, String search) {
		List spans = new ArrayList();
		// An empty search yields no spans instead of looping forever. Stepping by start + 1 lets
		// matches overlap: "aa" in "aaa" gives (0,2) and (1,3).
		for (int start = text.indexOf(search); start >= 0 && !search.isEmpty(); start = text.indexOf(search, start + 1)) {
			spans.add(new Pair(start, start + search.length()));
		}
		return spans;
	}

	/**
	 * The number as text for a field: empty for null, whole doubles without ".0" (2.0 gives "2",
	 * 2.5 gives "2.5").
	 */
	public static String toText(Number value) {
		if (value == null) {
			return "";
		}
		// Infinities are left out, so they print as "Infinity" rather than as a long.
		if (value instanceof Double && value.doubleValue() == Math.rint(value.doubleValue()) && !Double.isInfinite(value.doubleValue())) {
			return String.valueOf(value.longValue());
		}
		return String.valueOf(value);
	}

	/**
	 * The object's text, or an empty string for null.
	 */
	public static String toStringOrEmpty(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * The file name as text; empty for none.
	 */
	public static String nameOf(Path path) {
		return path == null ? "" : path.toString();
	}
}
