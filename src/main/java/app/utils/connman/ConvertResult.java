package app.utils.connman;

/**
 * The outcome of converting a mongodb+srv URI: whether it was converted, and the URI as resolved.
 */
public class ConvertResult {
    /**
     * Both values are fixed at construction.
     */
    private final boolean converted;
    private final UriInfo parsed;

    public ConvertResult(boolean converted, UriInfo parsed) {
        this.converted = converted;
        this.parsed = parsed;
    }

    public boolean isConverted() {
        return converted;
    }

    public UriInfo getParsed() {
        return parsed;
    }
}
