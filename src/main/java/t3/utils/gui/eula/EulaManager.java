/*
 * Loads the licence text once, on the first getInstance call, and keeps it in a lazily created
 * shared instance. A missing or unreadable resource is logged and gives empty text.
 * getCurrentVersion takes the rest of the first line starting with "Version:".
 */
package t3.utils.gui.eula;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.pmw.tinylog.Logger;

/**
 * Loads the end user licence agreement from the resource t3/utils/gui/eula/eula.txt and tells
 * its version.
 */
public final class EulaManager {

    private static final String RESOURCE = "/t3/utils/gui/eula/eula.txt";
    private static final String VERSION_PREFIX = "Version:";

    private static EulaManager instance;

    private final String text;

    private EulaManager(String text) {
        this.text = text;
    }

    /**
     * Synchronized so that concurrent first calls create and read the resource only once.
     */
    public static synchronized EulaManager getInstance() {
        if (instance == null) {
            instance = new EulaManager(readText());
        }
        return instance;
    }

    private static String readText() {
        // The leading slash makes the path start at the class-path root rather than at this
        // class's package.
        try (InputStream in = EulaManager.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                Logger.error("The license agreement resource {} is missing", RESOURCE);
                return "";
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error(e, "Could not read the license agreement");
            return "";
        }
    }

    /**
     * The agreement's text; empty when the resource is missing.
     */
    public String getText() {
        return text;
    }

    public EulaVersion getCurrentVersion() {
        // Splits on LF or CRLF; e.g. the line "Version: 2.1" gives "2.1" after trimming.
        for (String line : text.split("\\r?\\n")) {
            if (line.startsWith(VERSION_PREFIX)) {
                return new EulaVersion(line.substring(VERSION_PREFIX.length()).trim());
            }
        }
        // Empty text, or text with no such line, gives an unrecognized version.
        return new EulaVersion(null);
    }
}
