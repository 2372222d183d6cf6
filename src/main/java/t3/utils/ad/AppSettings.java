/*
 * Every preference lives in one flat Properties map, keyed by slash-joined node paths. The map is
 * loaded once, when the singleton is first created, and store writes it back whole. Nodes read and
 * write through get and set, which lock this instance. Changes stay in memory until some node
 * calls save.
 */
package t3.utils.ad;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.pmw.tinylog.Logger;

import t3.utils.InstallPaths;

/**
 * The preference tree (wizard pages, export dialogs), kept in preferences.properties in the
 * settings folder; its top-level nodes come from child/node/getNode.
 */
public final class AppSettings {

    private static final String FILE_NAME = "preferences.properties";

    private static AppSettings instance;

    private final Properties properties = new Properties();

    private AppSettings() {
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
            // read runs inside the locked getInstance before the instance is returned, so no
            // caller sees the map unloaded. A missing or unreadable file leaves the map empty.
            instance.read();
        }
        return instance;
    }

    public PreferenceNode child(String name) {
        // The trailing slash separates path parts: child("MongoTools").child("mongodump") stores
        // key "kind" as "MongoTools/mongodump/kind".
        return new PreferenceNode(this, name + "/");
    }

    /**
     * Same as {@link #child(String)}.
     */
    public PreferenceNode node(String name) {
        return child(name);
    }

    /**
     * Same as {@link #child(String)}.
     */
    public PreferenceNode getNode(String name) {
        return child(name);
    }

    synchronized String get(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    synchronized void set(String key, String value) {
        // Null means remove, because Properties, being a Hashtable, throws NullPointerException on
        // a null value.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    private static Path getFile() {
        return InstallPaths.getSettingsDir().resolve(FILE_NAME);
    }

    private synchronized void read() {
        Path file = getFile();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                Logger.error(e, "Could not read the preferences file {}", file);
            }
        }
    }

    /**
     * Writes every node's values to the preferences file; a failure is logged.
     */
    synchronized void store() {
        Path file = getFile();
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                // Every key of every node is written, replacing the whole file.
                properties.store(writer, "Eldanex preferences");
            }
        } catch (IOException e) {
            Logger.error(e, "Could not write the preferences file {}", file);
        }
    }
}
