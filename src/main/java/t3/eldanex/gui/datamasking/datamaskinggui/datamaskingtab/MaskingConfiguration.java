package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Date;
import java.util.Random;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.Document;

/**
 * Applies the masks of a mapping to documents: a regex replaces each character it matches by '*'
 * (flags i, m, s, x as in Java; g: every match, else the first), a random date lies between the
 * bounds. A field's own mask that does not fit its value is reported and leaves the value as is.
 */
public class MaskingConfiguration {
	private final MaskingNode root;

	MaskingConfiguration(MaskingNode root) {
		this.root = root;
	}

	/**
	 * A masked copy of the document; the problems found go to errors.
	 */
	public Document apply(Document document, Random random, Consumer<String> errors) {
		// This copies only the top level; embedded documents are still shared with the input,
		// hence the copy at each level below.
		Document masked = new Document(document);
		apply(root, masked, random, errors);
		return masked;
	}

	private static void apply(MaskingNode mapping, Document document, Random random, Consumer<String> errors) {
		for (MaskingNode child : mapping.getChildren()) {
			// Mapped fields absent from the document are skipped, and unmapped fields are kept as
			// they are.
			if (!document.containsKey(child.getName())) {
				continue;
			}
			Object value = document.get(child.getName());
			// Only embedded documents whose mapping has children are descended into. Anything
			// else, arrays included, is masked as a whole value.
			if (value instanceof Document embedded && !child.getChildren().isEmpty()) {
				Document copy = new Document(embedded);
				apply(child, copy, random, errors);
				document.put(child.getName(), copy);
			} else {
				document.put(child.getName(), mask(child, value, random, errors));
			}
		}
	}

	static Object mask(MaskingNode field, Object value, Random random, Consumer<String> errors) {
		MaskingNode mask = field.getEffectiveMask();
		// Only a field's own mask reports a mismatch; an inherited one silently skips values it
		// does not fit.
		boolean own = mask == field;
		switch (mask.getMaskType()) {
			case REGEX:
				if (value instanceof String text) {
					return maskRegex(text, mask.getRegexInfo());
				}
				break;
			case RANDOM_DATE:
				if (value instanceof Date) {
					return randomDate(mask.getDateInfo(), random);
				}
				break;
			default:
				return value;
		}
		if (own) {
			errors.accept(field.getPath() + ": " + mask.getMaskType().getDescription() + " does not fit the value " + value);
		}
		return value;
	}

	static String maskRegex(String text, RegexValueInfo info) {
		String flags = info.getFlagsValue();
		int options = (flags.contains("i") ? Pattern.CASE_INSENSITIVE : 0) | (flags.contains("m") ? Pattern.MULTILINE : 0)
				| (flags.contains("s") ? Pattern.DOTALL : 0) | (flags.contains("x") ? Pattern.COMMENTS : 0);
		// The pattern is compiled per value; a PatternSyntaxException escapes apply rather than
		// going to errors.
		Matcher matcher = Pattern.compile(info.getPatternValue(), options).matcher(text);
		StringBuilder masked = new StringBuilder();
		boolean all = flags.contains("g");
		boolean found = false;
		while ((all || !found) && matcher.find()) {
			found = true;
			// The '*' replacement holds no $ or \, so appendReplacement takes it literally. With
			// pattern "." and flag g, "ab" becomes "**"; without g it becomes "*b".
			matcher.appendReplacement(masked, "*".repeat(matcher.end() - matcher.start()));
		}
		matcher.appendTail(masked);
		return masked.toString();
	}

	static Date randomDate(RandomDateInfo info, Random random) {
		long from = info.getRandomInfDate().getTime();
		long to = info.getRandomSupDate().getTime();
		// nextDouble is in [0, 1), so the result lies in [from, to). With the defaults and 0.5 it
		// gives 946728000000, which is 2000-01-01 12:00 UTC. The time zone plays no part here.
		return new Date(from + (long) (random.nextDouble() * (to - from)));
	}
}
