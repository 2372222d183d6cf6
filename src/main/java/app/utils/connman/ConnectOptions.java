package app.utils.connman;

/**
 * How a stored connection is connected to; the defaults are used.
 */
public class ConnectOptions {
}
