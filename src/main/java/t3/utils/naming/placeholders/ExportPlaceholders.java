/*
 * Fills the placeholders of an export file name pattern with the source's name and parts of a
 * given time.
 */
package t3.utils.naming.placeholders;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Placeholders of export file names, and their replacement by the source's name and the time.
 */
public final class ExportPlaceholders {
	public static final String EXPORT_SOURCE = "${source}";
	public static final String DATETIME = "${datetime}";
	public static final String DATE = "${date}";
	public static final String TIME = "${time}";

	private ExportPlaceholders() {
	}

	/**
	 * Each placeholder is replaced literally wherever it occurs, the source first, so a time of
	 * 14:05:09 turns ${time} into 14-05-09.
	 */
	public static String resolve(String pattern, String sourceName, LocalDateTime time) {
		return pattern.replace(EXPORT_SOURCE, sourceName)
				.replace(DATETIME, time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")))
				.replace(DATE, time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")))
				.replace(TIME, time.format(DateTimeFormatter.ofPattern("HH-mm-ss")));
	}
}
