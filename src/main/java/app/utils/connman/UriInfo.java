package app.utils.connman;

import com.mongodb.ConnectionString;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import t3.utils.connman.servers.ServerDescription;

/**
 * A connection URI taken apart: its host, the servers it names and whether it is a serverless
 * (load-balanced) one. For a mongodb+srv URI the servers are known only after {@link #resolve()}.
 */
public class UriInfo {
    private final String uri;
    private final String host;
    private final boolean srv;
    private final boolean serverless;
    private final List<ServerDescription> servers;

    /**
     * @throws IllegalArgumentException when the text is no valid connection URI
     */
    public UriInfo(String uri) {
        // The private constructor reads the host and flags. Standard servers are added here; for
        // mongodb+srv the list stays empty until resolve().
        this(uri, new ArrayList<>());
        if (!srv) {
            ConnectionString cs = new ConnectionString(uri);
            for (String address : cs.getHosts()) {
                // Every server gets the credential's auth source, or "" when the URI has no
                // credential.
                servers.add(describe(address, authSource(cs, "")));
            }
        }
    }

    private UriInfo(String uri, List<ServerDescription> servers) {
        ConnectionString cs = new ConnectionString(uri);
        this.uri = uri;
        // A mongodb+srv URI names exactly one host, the seed-list name.
        this.host = cs.getHosts().get(0);
        this.srv = cs.isSrvProtocol();
        // isLoadBalanced() is null when the URI leaves loadBalanced out; that counts as false.
        this.serverless = Boolean.TRUE.equals(cs.isLoadBalanced());
        this.servers = servers;
    }

    public String getUri() {
        return uri;
    }

    /**
     * The first host the URI names; for a mongodb+srv URI the DNS name of the seed list.
     */
    public String getHost() {
        return host;
    }

    public boolean isSrv() {
        return srv;
    }

    public boolean isServerless() {
        return serverless;
    }

    public List<ServerDescription> getServers() {
        return servers;
    }

    /**
     * Looks up the servers of a mongodb+srv URI in the DNS (the SRV records of
     * _mongodb._tcp.host, and the authSource of its TXT record).
     */
    public UriInfo resolve() throws NamingException {
        Hashtable<String, String> env = new Hashtable<>();
        // Uses the JDK's JNDI DNS provider.
        env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
        DirContext dns = new InitialDirContext(env);
        ConnectionString cs = new ConnectionString(uri);
        String authSource = authSource(cs, "");
        Attribute txt = dns.getAttributes(host, new String[] {"TXT"}).get("TXT");
        if (txt != null) {
            // Only the first TXT value is read. Its quotes are stripped and it is split on &, e.g.
            // "authSource=admin&replicaSet=rs0" gives authSource admin.
            for (String option : txt.get().toString().replace("\"", "").split("&")) {
                // An authSource in the URI wins over the one in the DNS.
                if (option.startsWith("authSource=") && !uri.contains("authSource=")) {
                    authSource = option.substring("authSource=".length());
                }
            }
        }
        List<ServerDescription> resolved = new ArrayList<>();
        Attribute srvRecords = dns.getAttributes("_mongodb._tcp." + host, new String[] {"SRV"}).get("SRV");
        if (srvRecords != null) {
            NamingEnumeration<?> records = srvRecords.getAll();
            while (records.hasMore()) {
                // priority weight port target
                String[] parts = records.next().toString().split(" ");
                // The SRV target ends in a dot, which is dropped here: "0 5 27017 a.example.net."
                // gives host a.example.net and port 27017.
                String target = parts[3].endsWith(".") ? parts[3].substring(0, parts[3].length() - 1) : parts[3];
                resolved.add(new ServerDescription(target, Integer.parseInt(parts[2]), authSource));
            }
        }
        // Returns a new instance; this one is left unchanged.
        return new UriInfo(uri, resolved);
    }

    private static String authSource(ConnectionString cs, String fallback) {
        // Without a credential the fallback is used.
        return cs.getCredential() == null ? fallback : cs.getCredential().getSource();
    }

    private static ServerDescription describe(String address, String authSource) {
        // The last colon splits host from port, so "h:27018" gives h and 27018. A bare host, or a
        // bracketed IPv6 address such as "[::1]", gets 27017, the MongoDB default port.
        int colon = address.lastIndexOf(':');
        if (colon < 0 || address.endsWith("]")) {
            return new ServerDescription(address, 27017, authSource);
        }
        return new ServerDescription(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)), authSource);
    }
}
