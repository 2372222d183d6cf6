package app.utils.connman;

/**
 * Listeners must switch from the old connection handle to the new one passed in the notification.
 */
public interface ConnectionRefreshListener {

    /**
     * Notification that a connection has been refreshed.
     *
     * @param oldConnection The connection that was being used.
     * @param newConnection The new connection that should now be used.
     */
    void connectionRefreshed(ConnectionHandle oldConnection, ConnectionHandle newConnection);
}
