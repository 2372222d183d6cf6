package t3.utils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Maps kept as XML files in the settings folder, one file per key (e.g. query-history.settings).
 */
public final class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    /**
     * The stored map, or null when none is stored or the file cannot be read.
     */
    public Map loadMap(String key) {
        // The key is the file name inside the settings folder.
        Path file = InstallPaths.getSettingsDir().resolve(key);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        // Any failure, including XML that does not parse, is logged and gives null, so a damaged
        // file reads like a missing one.
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // XML holding something other than a map makes the cast throw, which the catch below
            // turns into null.
            return (Map) XStreamHolder.getXStream().fromXML(reader);
        } catch (Exception e) {
            Logger.error(e, "Could not read {}", file);
            return null;
        }
    }

    /**
     * Writes the map; false when it cannot be written.
     */
    public boolean saveMap(String key, Map map) {
        Path file = InstallPaths.getSettingsDir().resolve(key);
        try {
            // Creates the settings folder on the first save.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                XStreamHolder.getXStream().toXML(map, writer);
            }
            return true;
        } catch (IOException e) {
            Logger.error(e, "Could not write {}", file);
            return false;
        }
    }
}
