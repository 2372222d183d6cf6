package t3.eldanex.gui.banner;

import t3.utils.connman.model.Version;

/**
 * One banner message: its kind, severity and text (link markup), and, when the user may choose not
 * to see it again, the version that choice covers.
 */
public final class BannerMessage {

  private final BannerCategory category;
  private final Severity severity;
  private final String message;
  private final boolean suppressible;
  /**
   * Null in BannerFactory's messages that cannot be dismissed; otherwise it marks what a dismissal
   * covers.
   */
  private final Version version;

  public BannerMessage(BannerCategory category, Severity severity, String message, boolean suppressible, Version version) {
    this.category = category;
    this.severity = severity;
    // Link markup; BannerFactory uses an empty string for a message that is not to be shown.
    this.message = message;
    this.suppressible = suppressible;
    this.version = version;
  }

  public BannerCategory getCategory() {
    return category;
  }

  public Severity getSeverity() {
    return severity;
  }

  public String getMessage() {
    return message;
  }

  public boolean isSuppressible() {
    return suppressible;
  }

  public Version getVersion() {
    return version;
  }
}
