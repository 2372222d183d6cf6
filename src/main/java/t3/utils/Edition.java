package t3.utils;

/**
 * Product editions, lowest first; also what a licence's getProduct() returns (one name for the
 * product edition, so t3.utils.ProductEdition is this enum).
 */
public enum Edition {
    /**
     * Ordinals follow this order, so reordering changes which edition ranks higher.
     */
    CORE("Core"),
    PRO("Pro"),
    ENTERPRISE("Enterprise"),
    ULTIMATE("Ultimate");

    private final String displayName;

    Edition(String displayName) {
        this.displayName = displayName;
    }

    public String displayString() {
        return displayName;
    }

    /**
     * Product name and edition, e.g. "Eldanex Core".
     */
    public String getFullAppDisplayString() {
        // PRO gives "Eldanex Pro".
        return AppInfo.getProductName() + " " + displayName;
    }
}
