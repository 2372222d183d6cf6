package t3.utils.security.model;

import java.util.Objects;

/**
 * A password or other secret held in memory; it is written only to the local sensitive data
 * store, never with the settings.
 */
public final class Secret {
    public static final Secret EMPTY = new Secret("");

    private final String plainText;

    public Secret(String plainText) {
        // Null becomes the empty string, so plainText is never null and isEmpty, equals and
        // hashCode cannot throw.
        this.plainText = plainText == null ? "" : plainText;
    }

    public boolean isEmpty() {
        return plainText.isEmpty();
    }

    public String getPlainText() {
        return plainText;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Secret && Objects.equals(plainText, ((Secret) o).plainText);
    }

    @Override
    public int hashCode() {
        return plainText.hashCode();
    }

    @Override
    public String toString() {
        // The text never appears in toString, so logging a Secret shows only whether one is set.
        return isEmpty() ? "" : "********";
    }
}
