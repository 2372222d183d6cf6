package t3.utils.gui.eula;

/**
 * The version of the licence agreement text, as named in its "Version:" line; unrecognized
 * when the text or that line is missing. toString() gives the version.
 */
public final class EulaVersion {

    private final String version;

    EulaVersion(String version) {
        this.version = version;
    }

    public boolean isRecognized() {
        return version != null;
    }

    @Override
    public String toString() {
        // Gives "null" for an unrecognized version, so check isRecognized() before showing it.
        return String.valueOf(version);
    }
}
