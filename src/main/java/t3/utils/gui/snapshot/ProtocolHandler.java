package t3.utils.gui.snapshot;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * Serves the stylesheet injector's URLs: each opens the CSS stored under it, and any other URL of
 * the protocol is not found.
 */
public final class ProtocolHandler extends URLStreamHandler {

  /**
   * The URL scheme this handler serves.
   */
  public String getProtocol() {
    return "random-css-inject-protocol";
  }

  @Override
  protected URLConnection openConnection(URL url) {
    return new URLConnection(url) {
      @Override
      public void connect() {}

      @Override
      public InputStream getInputStream() throws FileNotFoundException {
        // The key is the whole URL text, so a URL must match its stored key exactly.
        String css = (String) StylesheetInjector.stylesheets.get(url.toString());
        if (css == null) {
          // An unknown URL fails the way a missing file would.
          throw new FileNotFoundException(url.toString());
        }
        // Each call gives a new stream over the current CSS.
        return new ByteArrayInputStream(css.getBytes(StandardCharsets.UTF_8));
      }
    };
  }
}
