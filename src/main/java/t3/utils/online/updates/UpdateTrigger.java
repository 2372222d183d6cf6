package t3.utils.online.updates;

/**
 * What started an update check or download: the start of the program, or the user (Help ▸ Check
 * for Updates, the Download button).
 */
public enum UpdateTrigger {
    /**
     * STARTUP checks run without the user asking; MANUAL ones come from the user.
     */
    STARTUP, MANUAL
}
