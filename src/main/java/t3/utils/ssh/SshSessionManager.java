package t3.utils.ssh;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import app.utils.connman.ConnectionEntry;

/**
 * One SSH session per stored connection, shared by its tunnels and counted: it is opened by the
 * first getSession and closed by the last releaseSession.
 */
public final class SshSessionManager {
    /**
     * Keyed by stored connection id. It is touched only inside the two synchronized static
     * methods.
     */
    private static final Map<UUID, SshSessionManager> sessions = new HashMap<>();

    private final Session session;
    private int users;

    private SshSessionManager(Session session) {
        this.session = session;
    }

    /**
     * The connected SSH session of the connection's tunnel settings; each call must be matched by
     * a releaseSession.
     */
    public static synchronized SshSessionManager getSession(ConnectionEntry info) throws JSchException {
        SshSessionManager manager = sessions.get(info.getId());
        // A dropped session is replaced by a new manager, whose count restarts at 1.
        if (manager == null || !manager.session.isConnected()) {
            manager = new SshSessionManager(connect(info.getSshTunnel()));
            sessions.put(info.getId(), manager);
        }
        // The count goes up on every call, so each getSession needs its own releaseSession.
        manager.users++;
        return manager;
    }

    private static Session connect(SshTunnelSettings settings) throws JSchException {
        JSch jsch = new JSch();
        if (!settings.getPrivateKeyFile().isEmpty()) {
            // JSch takes a null passphrase as a key without one, so an empty field means none.
            jsch.addIdentity(settings.getPrivateKeyFile(), settings.getPassphrase().isEmpty() ? null : settings.getPassphrase());
        }
        Session session = jsch.getSession(settings.getUsername(), settings.getHost(), settings.getPort());
        // An empty password is not set, leaving key sign-in alone.
        if (!settings.getPassword().isEmpty()) {
            session.setPassword(settings.getPassword());
        }
        session.setConfig("StrictHostKeyChecking", "no");
        // Timeout in milliseconds: 30 seconds to connect.
        session.connect(30000);
        return session;
    }

    /**
     * Forwards a free local port on 127.0.0.1 to the host and port, as the SSH server sees them.
     */
    public SshTunnel forwardPort(String host, int port) throws JSchException {
        // Local port 0 lets the system pick a free port; the return value is the port actually
        // bound.
        int localPort = session.setPortForwardingL("127.0.0.1", 0, host, port);
        return new SshTunnel(session, "127.0.0.1", localPort);
    }

    /**
     * Gives back one use of the connection's session; the last one closes it. Nothing happens
     * when the connection has no session.
     */
    public static synchronized void releaseSession(ConnectionEntry info) {
        SshSessionManager manager = sessions.get(info.getId());
        if (manager == null) {
            return;
        }
        manager.users--;
        // <= 0 also covers releases beyond the number of gets.
        if (manager.users <= 0) {
            sessions.remove(info.getId());
            manager.session.disconnect();
        }
    }
}
