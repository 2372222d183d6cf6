package t3.utils.connman.servers;

/**
 * A server found by resolving a connection URI, with the authentication settings the URI gives it.
 */
public class ServerDescription extends ConnectionInfo {
    /**
     * The auth source is not part of equals or hashCode, so descriptions that differ only in it
     * are equal.
     */
    private final Auth auth;

    public ServerDescription(String host, int port, String authSource) {
        super(host, port);
        this.auth = new Auth(authSource);
    }

    public Auth getAuth() {
        return auth;
    }

    /**
     * Authentication settings of a server; authSource is empty when the URI names none.
     */
    public static class Auth {
        public final String authSource;

        Auth(String authSource) {
            this.authSource = authSource;
        }
    }
}
