package t3.eldanex.gui.banner;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import t3.common.license.LicenseInfo;
import t3.utils.ActivationLinks;
import t3.utils.AppInfo;
import t3.utils.Edition;
import t3.utils.connman.model.Version;

/**
 * Builds the banner messages: licence expiry, trial offer, feature limits and the update download.
 * In-app actions are links with the {@link #ACTION_SCHEME} scheme, named by the host, which
 * BannerLinkListener runs; other links open in the browser.
 */
public final class BannerFactory {

  static final String ACTION_SCHEME = "eldanex-action";
  /** Expiry is announced from this many days before. */
  static final int EXPIRY_NOTICE_DAYS = 16;

  private BannerFactory() {
  }

  private static String action(String name, String text) {
    return link(ACTION_SCHEME + "://" + name, text);
  }

  private static String link(String url, String text) {
    // The url and text are put into the markup as they are, so neither may contain quotes or angle
    // brackets.
    return "<a href=\"" + url + "\">" + text + "</a>";
  }

  private static Version programVersion() {
    // Trial notes are dismissed for this version, so a dismissed note comes back after the program
    // is updated.
    return Version.parse(AppInfo.getVersionInfo().getVersionString());
  }

  /**
   * Shows the licence banner the main window starts with: the expiry notice when the licence has
   * expired or expires within {@link #EXPIRY_NOTICE_DAYS} days, else the trial offer when the
   * licence allows a trial.
   */
  public static void showLicenseBanner(BannerListener banner, LicenseInfo info) {
    LocalDate expiry = info.getExpiryDate();
    // The day count is clamped at 0, so a past expiry date gives 0, not a negative number. With no
    // expiry date the count is 0, and only isExpired() can bring up the notice.
    long daysLeft = expiry == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), expiry));
    // For example, an expiry 16 days ahead shows the notice, while one 17 days ahead falls through
    // to the trial offer. A lifetime licence near its expiry gets the empty notice, and the trial
    // offer is not tried.
    if (info.isExpired() || (expiry != null && daysLeft <= EXPIRY_NOTICE_DAYS)) {
      banner.show(licenseExpiry(info, (int) daysLeft));
    } else if (info.isTrialAllowed()) {
      banner.show(trialOffer(true));
    }
  }

  /**
   * The expiry notice; empty (not shown) for a lifetime licence. Notices more than 5 days ahead can
   * be hidden for that expiry date; later ones and the expired notice always show.
   */
  public static BannerMessage licenseExpiry(LicenseInfo info, int daysLeft) {
    // An empty INFO message that cannot be dismissed; it is not checked against the expiry date.
    if (info.isLifetime()) {
      return new BannerMessage(BannerCategory.LICENSE_EXPIRY, Severity.INFO, "", false, null);
    }
    String trial = info.isTrialAllowed() ? " or " + action("openLicenseManager", "start a trial") : "";
    if (info.isExpired()) {
      return new BannerMessage(BannerCategory.LICENSE_EXPIRY, Severity.ERROR,
          "Your " + AppInfo.getName() + " license has expired. " + link(ActivationLinks.renewalLink, "Renew your license") + trial + ".",
          false, null);
    }
    // 0 gives "today", 1 gives "tomorrow", and 7 gives "in 7 days".
    String when = daysLeft == 0 ? "today" : daysLeft == 1 ? "tomorrow" : "in " + daysLeft + " days";
    // 0 days is ERROR, 1 to 5 days is WARNING, and 6 or more is INFO.
    Severity severity = daysLeft == 0 ? Severity.ERROR : daysLeft <= 5 ? Severity.WARNING : Severity.INFO;
    // The expiry date is rebuilt as today plus daysLeft, so a clamped 0 becomes today.
    LocalDate expiry = LocalDate.now().plusDays(daysLeft);
    return new BannerMessage(BannerCategory.LICENSE_EXPIRY, severity,
        "Your " + AppInfo.getName() + " license expires " + when + ". " + link(ActivationLinks.renewalLink, "Renew your license") + trial + ".",
        daysLeft > 5, Version.of(expiry.getYear(), expiry.getMonthValue(), expiry.getDayOfMonth()));
  }

  /**
   * The trial offer, or, when no trial is available, the note that there is none.
   */
  public static BannerMessage trialOffer(boolean available) {
    if (available) {
      // Dismissal covers this program version, so the offer returns after an update.
      return new BannerMessage(BannerCategory.TRIAL, Severity.INFO,
          "Try every feature of " + Edition.ULTIMATE.getFullAppDisplayString() + " for free. " + action("openLicenseManager", "Start your trial"),
          true, programVersion());
    }
    return new BannerMessage(BannerCategory.TRIAL, Severity.HINT,
        "A trial is not available for your license. " + link(ActivationLinks.PURCHASE_URL, "Purchase a license"),
        true, programVersion());
  }

  /**
   * The note that the licence allows no trial; empty (not shown) when it does.
   */
  public static BannerMessage trialUnavailable(LicenseInfo info) {
    // When a trial is allowed, this is an empty HINT, not the offer.
    if (info.isTrialAllowed()) {
      return new BannerMessage(BannerCategory.TRIAL, Severity.HINT, "", false, null);
    }
    return trialOffer(false);
  }

  /**
   * SQL connections in use against the number the edition includes; a limit with a version can be
   * hidden for that version.
   */
  public static BannerMessage featureLimit(FeatureLimit limit, Edition edition) {
    // WARNING only when minCount exceeds maxCount; at or under the limit the message is INFO. It
    // can be dismissed only when limit.hasConnection is set, and the dismissal covers
    // limit.connection.
    return new BannerMessage(BannerCategory.FEATURE_LIMIT, limit.minCount > limit.maxCount ? Severity.WARNING : Severity.INFO,
        "You have " + limit.minCount + " SQL connections; your " + edition.displayString() + " license includes "
            + limit.maxCount + ". " + action("openSqlConnectionManager", "Manage SQL connections"),
        limit.hasConnection, limit.connection);
  }

  /**
   * Shown while an update downloads.
   */
  public static BannerMessage createBanner() {
    // Never dismissible, and it carries no version.
    return new BannerMessage(BannerCategory.UPDATE, Severity.INFO,
        "Downloading the latest version of " + AppInfo.getName() + ". You will be asked to install it when the download is complete.",
        false, null);
  }
}
