package app.utils.connman;

/**
 * The form of a connection URI: a standard list of servers (mongodb://) or a DNS seed list
 * (mongodb+srv://).
 */
public enum UriFormat {
    STANDARD,
    SRV
}
