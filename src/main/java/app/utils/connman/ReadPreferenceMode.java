/*
 * Lists read preference modes, each with a display name for toString and a URI form for
 * toUriString, and parses either form back into a mode.
 */
package app.utils.connman;

public enum ReadPreferenceMode {
    PRIMARY("Primary"),
    PRIMARY_PREFERRED("Primary Preferred", "primaryPreferred"),
    SECONDARY("Secondary"),
    SECONDARY_PREFERRED("Secondary Preferred", "secondaryPreferred"),
    NEAREST("Nearest"),
    ;

    public static final ReadPreferenceMode DEFAULT = PRIMARY;

    private final String name;
    private final String uriString;

    ReadPreferenceMode(String name, String uriString) {
        this.name = name;
        this.uriString = uriString;
    }

    /**
     * The URI form is the lower-cased name, so "Nearest" becomes "nearest".
     */
    ReadPreferenceMode(String name) {
        this(name, name.toLowerCase());
    }

    public String toUriString() {
        return uriString;
    }

    /**
     * Matches either form ignoring case, so "SECONDARYPREFERRED" gives SECONDARY_PREFERRED; null
     * or unmatched input gives PRIMARY.
     */
    public static ReadPreferenceMode fromString(String string) {
        for (var mode : values()) {
            if (mode.name.equalsIgnoreCase(string)
                    || mode.uriString.equalsIgnoreCase(string)) {
                return mode;
            }
        }

        return DEFAULT;
    }

    @Override
    public String toString() {
        return name;
    }

}
