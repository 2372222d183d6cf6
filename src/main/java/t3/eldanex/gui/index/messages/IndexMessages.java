package t3.eldanex.gui.index.messages;

/**
 * Texts of the index dialog's messages.
 */
public final class IndexMessages {

    private IndexMessages() {
    }

    public static String invalidExpireAfterMessage() {
        return "Expire after must be a whole number of seconds, 0 or more.";
    }
}
