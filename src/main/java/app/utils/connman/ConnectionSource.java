package app.utils.connman;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.ReadPreference;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.naming.NamingException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bson.Document;
import org.eclipse.swt.widgets.Shell;

import t3.model.ModelType;
import t3.utils.ErrorFormatter;
import t3.utils.connman.servers.ConnectionInfo;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * A stored MongoDB connection: the connection URI the user gave and the choices made around it
 * (a mongodb+srv URI converted to its servers, read preference, OIDC token options, root CA file).
 * Not the t3.sqlnosql.connectiondialog.ConnectionSource of SQL connections.
 */
public class ConnectionSource extends ConnectionEntry implements t3.utils.connman.model.ConnectionInfo {
    /**
     * Matched with startsWith, so the check is case-sensitive.
     */
    private static final String SRV_PREFIX = "mongodb+srv://";

    private String uri = "";
    private UriFormat format;
    private ClusterType clusterType;
    private ConnectionInfo[] servers;
    private ReadPreferenceMode readPreference = ReadPreferenceMode.DEFAULT;
    private boolean useIdToken;
    private boolean trustEndpoint;
    private String rootCaFile = "";

    public ConnectionSource() {
    }

    /**
     * The same connection (same id) with the same settings.
     */
    public ConnectionSource(ConnectionSource source) {
        copySettings(source, true);
        uri = source.uri;
        format = source.format;
        clusterType = source.clusterType;
        // The servers array is shared with the source, not copied.
        servers = source.servers;
        readPreference = source.readPreference;
        useIdToken = source.useIdToken;
        trustEndpoint = source.trustEndpoint;
        rootCaFile = source.rootCaFile;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Sets the URI the user gave; its form becomes the connection's format again.
     */
    public void setUri(String uri) {
        this.uri = uri;
        // A new URI drops any earlier conversion: servers are cleared and the format follows the
        // new prefix.
        this.format = uri.startsWith(SRV_PREFIX) ? UriFormat.SRV : UriFormat.STANDARD;
        this.servers = null;
    }

    public UriFormat getFormat() {
        return format;
    }

    public void setFormat(UriFormat format) {
        this.format = format;
    }

    public void setClusterType(ClusterType clusterType) {
        this.clusterType = clusterType;
    }

    /**
     * The servers of a converted mongodb+srv URI; null when the URI is used as it is.
     */
    public ConnectionInfo[] getServers() {
        return servers;
    }

    public void setServers(ConnectionInfo[] servers) {
        this.servers = servers;
    }

    public ReadPreferenceMode getReadPreference() {
        return readPreference;
    }

    public void setReadPreference(ReadPreferenceMode readPreference) {
        this.readPreference = readPreference;
    }

    public boolean getUseIdToken() {
        return useIdToken;
    }

    public void setUseIdToken(boolean useIdToken) {
        this.useIdToken = useIdToken;
    }

    public boolean getTrustEndpoint() {
        return trustEndpoint;
    }

    public void setTrustEndpoint(boolean trustEndpoint) {
        this.trustEndpoint = trustEndpoint;
    }

    /**
     * The root CA certificate file the server's certificate is checked against; empty for the
     * system's trusted authorities.
     */
    public String getRootCaFile() {
        return rootCaFile;
    }

    public void setRootCaFile(String rootCaFile) {
        this.rootCaFile = rootCaFile;
    }

    /**
     * The URI the driver is given: the user's URI, or for a converted mongodb+srv URI a standard
     * one listing its servers, with TLS on as the DNS seed list implies.
     */
    public String getConnectionString() {
        // The URI is used as it is unless all three hold: the format is STANDARD, servers were
        // resolved, and the URI is a mongodb+srv one.
        if (format != UriFormat.STANDARD || servers == null || !uri.startsWith(SRV_PREFIX)) {
            return uri;
        }
        String rest = uri.substring(SRV_PREFIX.length());
        int end = rest.indexOf('/') < 0 ? rest.length() : rest.indexOf('/');
        String authority = rest.substring(0, end);
        // With no '@', lastIndexOf gives -1, so the user info is empty. With one, it keeps the
        // '@': "u:p@h" gives "u:p@".
        String userInfo = authority.substring(0, authority.lastIndexOf('@') + 1);
        // With no path, "/" is used so the options still follow a slash.
        String path = end < rest.length() ? rest.substring(end) : "/";
        int question = path.indexOf('?');
        List<String> options = new ArrayList<>();
        if (question >= 0) {
            options.addAll(Arrays.asList(path.substring(question + 1).split("&")));
            path = path.substring(0, question);
        }
        // An explicit tls= or ssl= option is kept as given, even when it is false.
        if (options.stream().noneMatch(option -> option.startsWith("tls=") || option.startsWith("ssl="))) {
            options.add("tls=true");
        }
        String hosts = Arrays.stream(servers).map(ConnectionInfo::getDisplayName).collect(Collectors.joining(","));
        return "mongodb://" + userInfo + hosts + path + "?" + String.join("&", options);
    }

    /**
     * Resolves the servers of a mongodb+srv URI; the consumer gets the outcome, not converted
     * (after an error message) when the DNS gives no answer.
     */
    public void convertUri(Shell shell, UriInfo uriInfo, Consumer<ConvertResult> consumer) {
        try {
            // The consumer is called exactly once, whether the lookup succeeds or not.
            consumer.accept(new ConvertResult(true, uriInfo.resolve()));
        } catch (NamingException e) {
            MessageDialogs.showError(shell, "Convert URI", ErrorFormatter.format("The servers of " + uriInfo.getHost() + " could not be looked up.", e));
            consumer.accept(new ConvertResult(false, uriInfo));
        }
    }

    @Override
    public ModelType getModelType() {
        return ModelType.MONGODB_CONNECTION;
    }

    @Override
    public String getServerName() {
        // An empty URI gives "" rather than being parsed, since the driver rejects an empty
        // connection string.
        if (getConnectionString().isEmpty()) {
            return "";
        }
        return String.join(",", new ConnectionString(getConnectionString()).getHosts());
    }

    @Override
    public String getSecurityName() {
        if (uri.isEmpty()) {
            return "";
        }
        // Credentials are read from the user's URI; converting keeps the same user info anyway. If
        // no mechanism is named, only the user name is shown.
        MongoCredential credential = new ConnectionString(uri).getCredential();
        if (credential == null) {
            return "None";
        }
        return credential.getUserName() + (credential.getMechanism() == null ? "" : " (" + credential.getMechanism() + ")");
    }

    /**
     * The quick-connect key: Ctrl+1 to Ctrl+9 for the first nine stored connections.
     */
    @Override
    public String getShortcut() {
        int index = ConnectionManager.getInstance().getSource().indexOf(this);
        // Indexes 0 to 8 give "Ctrl+1" to "Ctrl+9": index 2 gives "Ctrl+3". Later entries, and a
        // connection not in the list, give "".
        return index >= 0 && index < 9 ? "Ctrl+" + (index + 1) : "";
    }

    /**
     * Opens a client and checks the server answers.
     */
    @Override
    public ConnectionHandle createConnection() throws ConnectionException {
        MongoClientSettings.Builder builder = MongoClientSettings.builder()
                .applyConnectionString(new ConnectionString(getConnectionString()))
                .readPreference(ReadPreference.valueOf(readPreference.toUriString()))
                .applyToClusterSettings(cluster -> cluster.serverSelectionTimeout(10, TimeUnit.SECONDS));
        // TLS is forced on with the custom context only when a CA file is given. Otherwise the URI
        // decides TLS.
        if (!rootCaFile.isEmpty()) {
            SSLContext context = createSslContext();
            builder.applyToSslSettings(ssl -> ssl.enabled(true).context(context));
        }
        MongoClient client = MongoClients.create(builder.build());
        try {
            // Creating the client does not contact the server; the ping forces a round trip so a
            // failure shows here. On failure the client is closed and not returned.
            client.getDatabase("admin").runCommand(new Document("ping", 1));
        } catch (RuntimeException e) {
            client.close();
            throw new ConnectionException("Could not connect to " + getName(), e);
        }
        return new ConnectionHandle(this, client);
    }

    /**
     * Trusts only the certificate authorities in the root CA file.
     */
    private SSLContext createSslContext() throws ConnectionException {
        try (InputStream in = Files.newInputStream(Path.of(rootCaFile))) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null makes an empty store, so only the file's certificates are trusted.
            keyStore.load(null, null);
            int index = 0;
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                // The file may hold several certificates; each gets its own alias: ca0, ca1 and so
                // on.
                keyStore.setCertificateEntry("ca" + index++, certificate);
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is presented.
            context.init(null, trust.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            // Any failure, such as a missing file or a certificate that cannot be parsed, becomes
            // a ConnectionException.
            throw new ConnectionException("Could not read the root CA file " + rootCaFile, e);
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    public AuthMechanism getAuthMechanism() {
        return AuthMechanism.of(getConnectionString());
    }
}
