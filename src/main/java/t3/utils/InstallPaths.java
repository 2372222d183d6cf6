package t3.utils;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Where the program keeps its files: the settings folder ${user.home}/.eldanex and what is in it.
 */
public final class InstallPaths {

    private InstallPaths() {
    }

    /**
     * The settings folder, ${user.home}/.eldanex; it is created by whoever writes to it first.
     */
    public static Path getSettingsDir() {
        // Worked out on every call from user.home; nothing is created here.
        return Paths.get(System.getProperty("user.home"), ".eldanex");
    }

    /**
     * The file that caches the licence usage data of this machine.
     */
    public static Path getUsageFile() {
        return getSettingsDir().resolve("usage.dat");
    }

    /**
     * The installation folder: the one that holds the program's jar (or its classes folder).
     */
    public static Path getInstallDir() {
        try {
            // The code source is the jar file or the classes folder, so its parent is the folder
            // that holds it.
            return Paths.get(InstallPaths.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        } catch (URISyntaxException e) {
            // A location that isn't a valid URI is reported as an unchecked error.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The folder of the bundled mongo tools (mongodump, mongorestore), beside the installation.
     */
    public static Path getToolsDir() {
        // The tools folder sits inside the installation folder, beside the jar.
        return getInstallDir().resolve("tools");
    }
}
