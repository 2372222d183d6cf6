package app.utils.connman;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import t3.utils.InstallPaths;

/**
 * The passwords and other sensitive values of stored connections, kept apart from the settings in
 * sensitive-data.properties in the settings folder, readable by the user only; keyed by the
 * connection's id and the value's name.
 */
public enum SensitiveDataStore {
    /**
     * A single instance, so every caller shares one loaded map; get and set are synchronized on
     * it.
     */
    INSTANCE;

    private static final String FILE_NAME = "sensitive-data.properties";

    /**
     * Loaded on first use and never reset, so the file is read at most once per run.
     */
    private Properties values;

    private Path getFile() {
        return InstallPaths.getSettingsDir().resolve(FILE_NAME);
    }

    /**
     * Only reached under the instance lock, so the lazy load cannot run twice at once. A missing
     * file gives an empty map. A read error is logged, not thrown, and the map keeps whatever was
     * loaded before it.
     */
    private Properties properties() {
        if (values == null) {
            values = new Properties();
            Path file = getFile();
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    values.load(reader);
                } catch (IOException e) {
                    Logger.error(e, "Could not read {}", file);
                }
            }
        }
        return values;
    }

    /**
     * The value; null when none is stored.
     */
    public synchronized String get(UUID id, String name) {
        // The key is the id's text form, a dot and the name, e.g. "<id>.database".
        return properties().getProperty(id + "." + name);
    }

    /**
     * Stores the value and writes the file; an empty or null value is removed.
     */
    public synchronized void set(UUID id, String name, String value) {
        if (value == null || value.isEmpty()) {
            properties().remove(id + "." + name);
        } else {
            properties().setProperty(id + "." + name, value);
        }
        // The whole map is written out again on every call, removals included.
        Path file = getFile();
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                properties().store(writer, null);
            }
            // File systems without POSIX permissions throw UnsupportedOperationException here; it
            // is logged like a write error, and the value stays in memory.
            Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-------"));
        } catch (IOException | UnsupportedOperationException e) {
            Logger.error(e, "Could not write {}", file);
        }
    }

    public String getDatabase(UUID id) {
        return get(id, "database");
    }

    public void setDatabase(UUID id, String database) {
        set(id, "database", database);
    }
}
