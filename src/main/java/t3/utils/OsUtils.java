package t3.utils;

/**
 * Tells which operating system the program runs on, read once from the "os.name" property.
 */
public final class OsUtils {

    /**
     * The operating systems the code tells apart.
     */
    public enum Os {
        WINDOWS, MAC, LINUX, OTHER
    }

    /**
     * Read once when the class loads; a missing property gives OTHER.
     */
    private static final Os CURRENT = detect(System.getProperty("os.name", ""));

    private OsUtils() {
    }

    private static Os detect(String osName) {
        // Lower-cased so that "Windows" and "Mac OS X" match the prefixes below.
        String name = osName.toLowerCase();
        if (name.startsWith("windows")) {
            return Os.WINDOWS;
        }
        if (name.startsWith("mac")) {
            return Os.MAC;
        }
        // Uses contains, not startsWith, so "linux" may appear anywhere in the name.
        if (name.contains("linux")) {
            return Os.LINUX;
        }
        return Os.OTHER;
    }

    public static Os get() {
        return CURRENT;
    }

    public static boolean isWindows() {
        return CURRENT == Os.WINDOWS;
    }

    public static boolean isMac() {
        return CURRENT == Os.MAC;
    }

    public static boolean isLinux() {
        return CURRENT == Os.LINUX;
    }
}
