package app.utils.connman;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;

/**
 * Stored connections as text for the clipboard ("Key: value" lines, a blank line between
 * connections), and the parsing of such pairs and of comma-separated lists.
 */
public final class ConnectionFormatter {

    private ConnectionFormatter() {
    }

    /**
     * "key: value" or "key=value"; the value is empty when there is no separator.
     */
    public static Pair<String, String> parsePair(String pairString) {
        int colon = pairString.indexOf(':');
        int equals = pairString.indexOf('=');
        // The earlier of ':' and '=' splits the string. "a=b:c" gives ("a", "b:c"), and "host:
        // x=1" gives ("host", "x=1").
        int at = colon < 0 ? equals : equals < 0 ? colon : Math.min(colon, equals);
        if (at < 0) {
            // Without a separator, the whole trimmed string becomes the key.
            return new Pair<>(pairString.trim(), "");
        }
        return new Pair<>(pairString.substring(0, at).trim(), pairString.substring(at + 1).trim());
    }

    public static List<String> parseList(String listString) {
        // Pieces are trimmed and empty ones dropped, so "a, ,b," gives [a, b].
        return Arrays.stream(listString.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    /**
     * The connection as lines; the password only when asked for, in clear only when shown, and
     * taken from the stored connection of the same id.
     */
    public static String format(ConnectionEntry config, boolean copyPasswordToClipboard, Function<UUID, ConnectionEntry> findItem,
            boolean showPassword, boolean showDecodedPasswordInClipboard, boolean includeCertificate) {
        StringBuilder text = new StringBuilder();
        text.append("Name: ").append(config.getName()).append('\n');
        text.append("Server: ").append(config.getServerName()).append('\n');
        text.append("Username: ").append(config.getUsername()).append('\n');
        if (copyPasswordToClipboard) {
            // The stored entry with the same id wins over the one passed in; if there is none, the
            // passed entry is used.
            ConnectionEntry stored = findItem.apply(config.getId());
            String password = (stored != null ? stored : config).getPassword().getPlainText();
            // Either flag shows the plain text; otherwise eight asterisks appear.
            text.append("Password: ").append(showPassword || showDecodedPasswordInClipboard ? password : "********").append('\n');
        }
        if (config.isSshEnabled()) {
            text.append("SSH Tunnel: ").append(config.getSshTunnel().getDescription()).append('\n');
        }
        return text.toString();
    }

    public static String format(Collection<ConnectionEntry> items, Function<UUID, ConnectionEntry> findItem, boolean copyPasswordToClipboard,
            boolean showPassword, boolean showDecodedPasswordInClipboard, boolean includeCertificate) {
        // Each block already ends with a newline, so the joining newline leaves a blank line
        // between connections.
        return items.stream()
                .map(item -> format(item, copyPasswordToClipboard, findItem, showPassword, showDecodedPasswordInClipboard, includeCertificate))
                .collect(Collectors.joining("\n"));
    }
}
