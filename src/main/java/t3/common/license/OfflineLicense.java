package t3.common.license;

/**
 * A licence file installed for machines without access to the licence service; nothing in this
 * build installs one.
 */
public class OfflineLicense extends LicenseState {

    /**
     * The status is kept as passed, and the type is always OFFLINE.
     */
    public OfflineLicense(LicenseStatus status) {
        super(status, Type.OFFLINE);
    }
}
