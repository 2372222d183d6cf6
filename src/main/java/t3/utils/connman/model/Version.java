package t3.utils.connman.model;

/**
 * A release version major.minor.patch: the version of a banner kept when the user dismisses it,
 * and the program's and the latest release's version in the update check.
 */
public final class Version implements Comparable<Version> {

    private final int major;
    private final int minor;
    private final int patch;

    private Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static Version of(int major, int minor, int patch) {
        return new Version(major, minor, patch);
    }

    /**
     * Reads "1", "1.2" or "1.2.3"; missing parts are 0.
     */
    public static Version parse(String text) {
        String[] parts = text.trim().split("\\.");
        return new Version(Integer.parseInt(parts[0]),
                parts.length > 1 ? Integer.parseInt(parts[1]) : 0,
                parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
    }

    public boolean isNotNewerThan(Version other) {
        // Also true when both are equal: 1.2.0 is not newer than 1.2.
        return compareTo(other) <= 0;
    }

    @Override
    public int compareTo(Version other) {
        // Compares part by part, so 1.10.0 is newer than 1.9.9, unlike a text comparison.
        if (major != other.major) {
            return Integer.compare(major, other.major);
        }
        if (minor != other.minor) {
            return Integer.compare(minor, other.minor);
        }
        return Integer.compare(patch, other.patch);
    }

    @Override
    public String toString() {
        // Always three parts: parse("1.2") prints as 1.2.0.
        return major + "." + minor + "." + patch;
    }
}
