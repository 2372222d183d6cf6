package t3.utils;

/**
 * Build variants of the program; this build is none of them, so every one is off.
 */
public enum Features {
    /** Variant for accessibility automation, which skips the EULA and freezes the banner. */
    AUTOMATION_ACCESSIBILITY,
    /** The free variant with a reduced product name and mongodump-only export. */
    ROBO;

    public boolean isEnabled() {
        // Every variant is off in this build, whatever the constant.
        return false;
    }
}
