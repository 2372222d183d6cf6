package t3.utils.ssh;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * A local port forwarded through an SSH session to a host and port seen from the SSH server.
 */
public class SshTunnel implements AutoCloseable {
    /**
     * The session is shared and not owned, so close never disconnects it.
     */
    private final Session session;
    private final String localHost;
    private final int localPort;

    SshTunnel(Session session, String localHost, int localPort) {
        this.session = session;
        this.localHost = localHost;
        this.localPort = localPort;
    }

    public String getLocalHost() {
        return localHost;
    }

    public int getLocalPort() {
        return localPort;
    }

    /**
     * Stops the forwarding; the session stays until it is released.
     */
    @Override
    public void close() throws JSchException {
        // A disconnected session has taken its forwardings with it, so closing after the last
        // release does nothing.
        if (session.isConnected()) {
            session.delPortForwardingL(localHost, localPort);
        }
    }
}
