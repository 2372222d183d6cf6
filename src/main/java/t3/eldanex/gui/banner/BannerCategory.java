package t3.eldanex.gui.banner;

/**
 * Kinds of banner message; the banner keeps at most one message per kind, and "don't show again"
 * is remembered per kind.
 */
public enum BannerCategory {
  /**
   * toString() of these names goes into the usage log when a message is dismissed, so renaming a
   * kind changes what is logged.
   */
  LICENSE_EXPIRY, TRIAL, FEATURE_LIMIT, UPDATE
}
