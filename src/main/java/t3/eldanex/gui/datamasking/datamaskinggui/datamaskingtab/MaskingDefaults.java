package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Date;

/**
 * The settings a new mask starts from: a regex masking every character, and random dates over
 * the years 1970 to 2029 in UTC.
 */
final class MaskingDefaults {
	/**
	 * Without the s flag, "." skips line terminators, so newlines stay unmasked.
	 */
	static final String PATTERN_VALUE = ".";
	static final String FLAGS_VALUE = "g";
	static final Date RANDOM_INF_DATE = new Date(0L);
	/**
	 * 1893456000000 ms is 2030-01-01T00:00:00Z; randomDate never reaches it, hence the range ends
	 * in 2029.
	 */
	static final Date RANDOM_SUP_DATE = new Date(1893456000000L);
	static final String TIMEZONE_RANDOM_DATE = "UTC";

	private MaskingDefaults() {
	}
}
