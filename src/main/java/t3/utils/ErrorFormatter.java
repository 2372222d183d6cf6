package t3.utils;

import com.google.common.base.Strings;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Turns a throwable into text for message boxes and error reports.
 */
public final class ErrorFormatter {

    private ErrorFormatter() {
    }

    /**
     * The message, a blank line, then the error's own message; an empty message gives the error's
     * message alone.
     */
    public static String format(String message, Throwable t) {
        if (Strings.isNullOrEmpty(message)) {
            return formatMessage(t);
        }
        return message + "\n\n" + formatMessage(t);
    }

    /**
     * The error's message (its class name when it has none), followed by the root cause's message
     * when that adds something.
     */
    public static String formatMessage(Throwable t) {
        // Falls back to the class name, so the text is never null.
        String message = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
        Throwable root = ExceptionUtils.getRootCause(t);
        // The cause is skipped when it is the error itself or its message is already in the text,
        // e.g. a wrapper repeating its cause's message.
        if (root != null && root != t && root.getMessage() != null && !message.contains(root.getMessage())) {
            message += "\nCause: " + root.getMessage();
        }
        return message;
    }

    /**
     * The full stack trace, causes included, each line starting on a new line.
     */
    public static String formatStackTrace(Throwable t) {
        StringBuilder sb = new StringBuilder();
        // Splits on both \n and \r\n, so the result uses \n only and starts with a newline before
        // the first line.
        for (String line : ExceptionUtils.getStackTrace(t).split("\\r?\\n")) {
            sb.append('\n').append(line);
        }
        return sb.toString();
    }
}
