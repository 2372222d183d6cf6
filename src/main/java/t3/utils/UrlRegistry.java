package t3.utils;

import java.net.URL;
import java.net.URLStreamHandler;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import t3.utils.gui.snapshot.ProtocolHandler;

/**
 * Installs the JVM's one URL stream handler factory on first use; it serves each registered
 * protocol with its handler and leaves the others to the JVM.
 */
public final class UrlRegistry {
    private static final Map<String, URLStreamHandler> handlers = new ConcurrentHashMap<>();
    /**
     * Guarded by the class lock in register, since the JVM accepts setURLStreamHandlerFactory only
     * once.
     */
    private static boolean installed;

    private UrlRegistry() {
    }

    public static synchronized void register(ProtocolHandler handler) {
        // A second handler for the same protocol replaces the first.
        handlers.put(handler.getProtocol(), handler);
        if (!installed) {
            // The factory reads the live map, so handlers registered later are served too. A null
            // lookup leaves that protocol to the JVM.
            URL.setURLStreamHandlerFactory(handlers::get);
            installed = true;
        }
    }
}
