/*
 * Feeds a fixed sequence of sample banners to a listener, so each banner variant can be seen in
 * one pass. refreshAll first empties the persisted dismissed-banner map and saves it. It then
 * wraps the listener and runs the private helpers in a fixed order. Each helper builds messages
 * with BannerFactory from FeatureLimit or DefaultEditionInfo inputs and passes them to show. The
 * only state the helpers share is the constant connection version.
 */
package t3.eldanex.gui.banner;

import t3.utils.Edition;
import t3.utils.connman.model.Version;
import t3.utils.settings.Settings;

public class BannerCatalog {

  /**
   * A fixed version that is attached only to the two connection-limit samples.
   */
  private static final Version testConnection = Version.of(1, 2, 3);

  /**
   * Limits placeholder description for Pro edition.
   */
  private static void showProLimit(BannerListener banner) {
    // The four limit samples differ only in their counts, their edition and whether testConnection
    // is attached, so each combination passes through BannerFactory.featureLimit once.
    FeatureLimit limit = FeatureLimit.ofCounts(7, 7);
    BannerMessage message = BannerFactory.featureLimit(limit, Edition.PRO);
    banner.show(message);
  }

  /**
   * Limits placeholder description for Pro edition, with connections.
   */
  private static void showProLimitWithConnection(BannerListener banner) {
    FeatureLimit limit = FeatureLimit.ofCountsWithConnection(7, 4, testConnection);
    BannerMessage message = BannerFactory.featureLimit(limit, Edition.PRO);
    banner.show(message);
  }

  /**
   * Limits placeholder description for Core edition.
   */
  private static void showCoreLimit(BannerListener banner) {
    FeatureLimit limit = FeatureLimit.ofCounts(7, 5);
    BannerMessage message = BannerFactory.featureLimit(limit, Edition.CORE);
    banner.show(message);
  }

  /**
   * Limits placeholder description for Core edition, with connections.
   */
  private static void showCoreLimitWithConnection(BannerListener banner) {
    FeatureLimit limit = FeatureLimit.ofCountsWithConnection(7, 7, testConnection);
    BannerMessage message = BannerFactory.featureLimit(limit, Edition.CORE);
    banner.show(message);
  }

  /**
   * Passes a bare false flag to trialOffer, whereas the next helper passes a license info whose
   * isTrialAllowed returns false.
   */
  private static void showTrialDisabledFlag(BannerListener banner) {
    BannerMessage trialOffer = BannerFactory.trialOffer(false);
    banner.show(trialOffer);
  }

  private static void showTrialDisabled(BannerListener banner) {
    BannerMessage message = BannerFactory.trialUnavailable(new DefaultEditionInfo().setTrialAllowed(false));
    banner.show(message);
  }

  private static void showAllFeatureBanners(BannerListener banner) {
    // Thirteen licenseExpiry samples follow. The second argument runs 16, 5, 1 and 0 under three
    // license states: trial disallowed, all defaults, and expired. A single lifetime sample at 0
    // comes last.
    BannerMessage message = BannerFactory.licenseExpiry(new DefaultEditionInfo().setTrialAllowed(false), 16);
    banner.show(message);
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo().setTrialAllowed(false), 5);
    banner.show(message);
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo().setTrialAllowed(false), 1);
    banner.show(message);
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo().setTrialAllowed(false), 0);
    banner.show(message);

    // A fresh DefaultEditionInfo allows trials and is neither expired nor lifetime.
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo(), 16);
    banner.show(message);
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo(), 5);
    banner.show(message);
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo(), 1);
    banner.show(message);
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo(), 0);
    banner.show(message);

    // Only the expired flag changes here, so trials stay allowed.
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo().setExpired(true), 16);
    banner.show(message);
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo().setExpired(true), 5);
    banner.show(message);
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo().setExpired(true), 1);
    banner.show(message);
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo().setExpired(true), 0);
    banner.show(message);

    // Lifetime is set while trials stay allowed and the license is not expired.
    message = BannerFactory.licenseExpiry(new DefaultEditionInfo().setLifetime(true), 0);
    banner.show(message);
  }

  /**
   * Clears dismissed banners and displays sample banners on the given {@link BannerListener}.
   */
  @Deprecated
  public static void refreshAll(BannerListener listener) {
    // When the listener is a BannerPanel, its enqueue drops a suppressible message whose version
    // passes isNotNewerThan against the stored one for its category. Clearing the map first lets
    // previously dismissed samples appear, and save writes the empty map back.
    Settings.getInstance().getDismissedBanners().clear();
    Settings.getInstance().save();

    // The helpers receive the wrapper, which passes show, clearType and hasType through to the
    // given listener.
    ForwardingBannerListener forwarding = new ForwardingBannerListener(listener);
    // On a BannerPanel, each accepted message is pushed to the front and replaces any queued
    // message of the same category. The latest enqueued sample is therefore the one shown, and
    // samples that share a category leave a single entry.
    showProLimit(forwarding);
    showProLimitWithConnection(forwarding);
    showCoreLimit(forwarding);
    showCoreLimitWithConnection(forwarding);
    showTrialDisabledFlag(forwarding);
    showTrialDisabled(forwarding);
    showAllFeatureBanners(forwarding);
  }

}
