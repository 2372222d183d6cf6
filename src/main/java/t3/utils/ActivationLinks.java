package t3.utils;

/**
 * Web addresses and e-mail addresses shown by the activation, update and about dialogs; the
 * product site is a placeholder (example.com).
 */
public final class ActivationLinks {

    /**
     * Every address below is built on this base, so changing it moves them all.
     */
    private static final String SITE = "https://example.com/eldanex";

    public static final String PURCHASE_URL = SITE + "/buy";
    /**
     * A second name for the same value as PURCHASE_URL.
     */
    public static final String purchaseUrl = PURCHASE_URL;
    public static final String NEW_LICENSE_URL = SITE + "/buy/new-license";
    public static final String COMMUNITY_EDITION_URL = SITE + "/download/community";
    public static final String CONTACT_SUPPORT_URL = SITE + "/support";
    public static final String LICENSE_MANAGER_URL = SITE + "/account/licenses";

    public static final String SUPPORT_EMAIL = "support@example.com";
    public static final String supportEmail = SUPPORT_EMAIL;
    /** Visible text of the support mail links. */
    public static final String supportLink = SUPPORT_EMAIL;

    /** Visible text of the licence renewal link; {@link #licenseLink} opens it. */
    public static final String renewalLink = SITE + "/renew";
    /** Visible text of the product site link in the about dialog. */
    public static final String productSiteLink = SITE;

    public static final WebLink TROUBLESHOOTING = new WebLink(SITE + "/docs/activation-troubleshooting", "activation troubleshooting");
    /**
     * A second name for the same WebLink object.
     */
    public static final WebLink ACTIVATION_TROUBLESHOOTING = TROUBLESHOOTING;
    /**
     * The renewal address serves both as the target and as the visible text.
     */
    public static final WebLink licenseLink = new WebLink(renewalLink, renewalLink);
    public static final WebLink PRO_UPGRADE = new WebLink(SITE + "/buy/pro", "Upgrade to Pro");
    public static final WebLink ULTIMATE_UPGRADE = new WebLink(SITE + "/buy/ultimate", "Upgrade to Ultimate");
    /**
     * A mailto address opens a mail program, not a browser.
     */
    public static final WebLink SALES_CONTACT = new WebLink("mailto:sales@example.com", "sales@example.com");

    private ActivationLinks() {
    }

    /**
     * An address with the text a link shows for it.
     */
    public static final class WebLink {
        private final String url;
        private final String text;

        WebLink(String url, String text) {
            this.url = url;
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the same value as getUrl.
         */
        public String toUrl() {
            return url;
        }

        /**
         * The link as SWT Link markup.
         */
        public String toLinkText() {
            // SWT's Link shows the text between the tags and passes the href as the text of its
            // selection event.
            return "<a href=\"" + url + "\">" + text + "</a>";
        }
    }
}
