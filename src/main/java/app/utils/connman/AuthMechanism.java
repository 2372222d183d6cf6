/*
 * Maps a MongoDB connection string to the way it signs in. The driver parses the URI, and the name
 * of the credential's mechanism picks the constant.
 */
package app.utils.connman;

import com.mongodb.ConnectionString;
import com.mongodb.MongoCredential;

/**
 * How a MongoDB connection authenticates, as its URI says.
 */
public enum AuthMechanism {
    NONE,
    PASSWORD,
    X509,
    KERBEROS,
    LDAP,
    AWS,
    OIDC;

    public static AuthMechanism of(String uri) {
        MongoCredential credential = new ConnectionString(uri).getCredential();
        if (credential == null) {
            return NONE;
        }
        String mechanism = credential.getMechanism();
        // No named mechanism means the driver's default negotiation, which counts as password
        // sign-in, as do unknown names.
        if (mechanism == null) {
            return PASSWORD;
        }
        return switch (mechanism) {
            case "MONGODB-X509" -> X509;
            case "GSSAPI" -> KERBEROS;
            case "PLAIN" -> LDAP;
            case "MONGODB-AWS" -> AWS;
            case "MONGODB-OIDC" -> OIDC;
            default -> PASSWORD;
        };
    }
}
