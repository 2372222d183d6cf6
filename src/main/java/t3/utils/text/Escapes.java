package t3.utils.text;

/**
 * Shows a string with backslash escapes for the backslash and control characters (\n, \t, \\u0001
 * and so on), so it fits on one line; ESCAPER, STRING and instance are the same escaper.
 */
public final class Escapes {

    public static final Escapes ESCAPER = new Escapes();
    public static final Escapes STRING = ESCAPER;
    public static final Escapes instance = ESCAPER;

    private Escapes() {
    }

    public String escape(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (Character.isISOControl(c)) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
