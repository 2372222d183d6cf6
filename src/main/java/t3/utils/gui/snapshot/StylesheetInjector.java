package t3.utils.gui.snapshot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.scene.Parent;

import org.apache.commons.lang3.RandomStringUtils;

import t3.utils.UrlRegistry;

/**
 * A java-fx specific utility class that allows the injection of a style-sheet directly into a
 * scene-graph, without the need for referencing it in source code.
 */
public final class StylesheetInjector {

  private static final ProtocolHandler protocolHandler = new ProtocolHandler();
  private static final String protocolPrefix = "random-css-inject-protocol";

  static {
    // This runs when the class loads, so the handler is registered before any injected URL exists.
    UrlRegistry.register(protocolHandler);
    stylesheets = new ConcurrentHashMap<>();
  }

  /**
   * Keyed by the generated URL. Nothing here removes entries, so each inject grows the map, even
   * for identical css.
   */
  final static Map stylesheets;

  private StylesheetInjector() {}

  /**
   * @param parent the parent node to which to attach the css.
   * @param css the style-sheet to inject.
   */
  public static void inject(Parent parent, String css) {

    String extensionURL = randomStylesheetName();
    stylesheets.put(extensionURL, css);
    parent.getStylesheets().add(extensionURL);
  }

  private static String randomStylesheetName() {
    // Produces a name such as the prefix, a colon, 30 random letters or digits, then ".css".
    return protocolPrefix + ":" + RandomStringUtils.randomAlphanumeric(30) + ".css";
  }
}
