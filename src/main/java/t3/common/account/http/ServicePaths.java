package t3.common.account.http;

import java.net.URI;

import t3.utils.settings.Settings;

/**
 * The paths of the service (account, licence, update, sharing), joined to the base URL in the
 * "serviceUrl" setting; the service stand-in (stubs.service.ServiceStandIn) serves the same paths.
 */
public final class ServicePaths {

    /** GET: {"active": boolean}. */
    public static final String STATUS = "/status";
    /** GET: reachability of the licence service. */
    public static final String LICENSE_STATUS = "/license/status";
    /** POST {"session"}: {"token", "email"}. */
    public static final String LOGIN = "/account/login";
    /** POST {"email", "feature", "action", "source"}. */
    public static final String VERIFY_EMAIL = "/account/verify-email";
    /** POST {"appId"}: a usage token, or 4xx {"message", "reason"}. */
    public static final String USAGE_TOKEN = "/license/usage-token";
    /** GET: the trial on offer, or 4xx {"message"}. */
    public static final String TRIAL = "/license/trial";
    /** POST {"code"}: 4xx {"message"} when refused. */
    public static final String ACTIVATE_CODE = "/license/activate";
    /** POST {"key"}: 4xx {"message"} when rejected. */
    public static final String IMPORT_LICENSE = "/license/import";
    /** GET: {"version", "notes", "mandatory"} of the latest release. */
    public static final String LATEST_UPDATE = "/updates/latest";
    /** GET ?version=&application=: the installer of that release. */
    public static final String UPDATE_DOWNLOAD = "/updates/download";
    /** Base path of the team sharing API. */
    public static final String SHARING = "/sharing";

    private ServicePaths() {
    }

    /**
     * The path on the service at the "serviceUrl" setting.
     */
    public static URI uri(String path) {
        return URI.create(Settings.getInstance().getServiceUrl() + path);
    }
}
