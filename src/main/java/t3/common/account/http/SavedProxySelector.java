package t3.common.account.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;

/**
 * The proxy saved in Proxy Settings (t3.utils.gui.dialogs.network.ProxySettingsDialog, the "proxy"
 * preference node), read for each request: an HTTP proxy at host and port (80 when none is given)
 * once a host is set, except for the hosts listed under noProxy, separated by commas, which are
 * reached directly. The user name is not used: the dialog holds no password.
 */
public final class SavedProxySelector extends ProxySelector {

    public static final SavedProxySelector INSTANCE = new SavedProxySelector();

    private SavedProxySelector() {
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Read on every request, so a change saved in Proxy Settings takes effect on the next
        // call.
        PreferenceNode settings = AppSettings.getInstance().child("proxy");
        String host = settings.getString("host");
        // Whole host names are compared, ignoring case: an entry "example.com" does not cover
        // "api.example.com".
        boolean direct = Arrays.stream(settings.getString("noProxy").split(",")).map(String::trim).anyMatch(uri.getHost()::equalsIgnoreCase);
        if (host.isEmpty() || direct) {
            return List.of(Proxy.NO_PROXY);
        }
        String port = settings.getString("port");
        // A port that is not a number throws NumberFormatException out of select.
        return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port.isEmpty() ? 80 : Integer.parseInt(port))));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
    }
}
