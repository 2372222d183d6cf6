package t3.utils.settings;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.XStream;

import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.utils.AppInfo;
import t3.utils.InstallPaths;
import t3.utils.docsview.ViewSettings;
import t3.utils.document.DocumentNode;
import t3.utils.gui.eula.EulaVersion;

/**
 * The settings file, settings.xml in the settings folder (${user.home}/.eldanex), read and written
 * with XStream. A missing element takes its default, so a hand-written file may hold only some keys,
 * e.g. {@code <settings><serviceUrl>http://127.0.0.1:8765</serviceUrl></settings>}.
 */
public final class Settings {

    private static final String FILE_NAME = "settings.xml";
    private static final String DEFAULT_SERVICE_URL = "http://127.0.0.1:8765";

    /**
     * Read lazily on the first getInstance and guarded by its lock.
     */
    private static Settings instance;

    private String appId;
    private String firstInstalledVersion;
    private String acceptedEula;
    private boolean usageDeleteAllowed;
    /** Base URL of the account, licence, update and sharing service. */
    private String serviceUrl;
    /** Zone id for showing dates; empty means the system's zone. */
    private String timeZone;
    private RememberedAnswers rememberedAnswers;
    private Map dismissedBanners;
    private Map connections;
    /** The documents view's field-type colour scheme as ColorScheme.toMap writes it; null until saved. */
    private Map fieldTypeColors;
    /** The open tabs as t3.utils.tab.TabModel.toMap writes them, in order; null until saved. */
    private List openTabs;

    private Settings() {
    }

    /**
     * Every caller shares the one object, so a change made anywhere is written by the next save.
     */
    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = read();
        }
        return instance;
    }

    private static Path getFile() {
        return InstallPaths.getSettingsDir().resolve(FILE_NAME);
    }

    private static XStream createXStream() {
        XStream xstream = new XStream();
        xstream.alias("settings", Settings.class);
        xstream.alias("rememberedAnswers", RememberedAnswers.class);
        // XStream builds only types from these packages. A file naming any other class fails the
        // read, and the defaults are used.
        xstream.allowTypesByWildcard(new String[] {"t3.**", "app.**", "eldanex.**"});
        // Elements with no matching field are skipped, so a file with unknown keys still loads.
        xstream.ignoreUnknownElements();
        DocumentNode.registerConverters(xstream);
        SqlConnectionInfo.registerConverters(xstream);
        return xstream;
    }

    /**
     * An XStream set up as the settings file's, for files of stored connections.
     */
    public static XStream newXStream() {
        return createXStream();
    }

    private static Settings read() {
        Settings settings = null;
        Path file = getFile();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                // Any failure falls through to new Settings below, including a parse error or a
                // type that is not allowed.
                settings = (Settings) createXStream().fromXML(reader);
            } catch (Exception e) {
                Logger.error(e, "Could not read the settings file {}; the defaults are used", file);
            }
        }
        if (settings == null) {
            settings = new Settings();
        }
        // This also runs for a file that was read, so keys missing from it get their defaults.
        settings.fillDefaults();
        return settings;
    }

    /**
     * Gives every element the file did not hold its default; a new app id and the current
     * version as the first installed one on the first start.
     */
    private void fillDefaults() {
        if (appId == null) {
            // The new id lasts across starts only once save has written it.
            appId = UUID.randomUUID().toString();
        }
        if (firstInstalledVersion == null) {
            firstInstalledVersion = AppInfo.getVersionInfo().getVersionString();
        }
        // A blank URL counts as missing.
        if (serviceUrl == null || serviceUrl.isBlank()) {
            serviceUrl = DEFAULT_SERVICE_URL;
        }
        if (rememberedAnswers == null) {
            rememberedAnswers = new RememberedAnswers();
        }
        if (dismissedBanners == null) {
            dismissedBanners = new HashMap();
        }
        if (connections == null) {
            connections = new HashMap();
        }
    }

    /**
     * Writes the settings file; a failure is logged.
     */
    public synchronized void save() {
        Path file = getFile();
        try {
            // The settings folder is created on the first save.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                createXStream().toXML(this, writer);
            }
        } catch (IOException e) {
            Logger.error(e, "Could not write the settings file {}", file);
        }
    }

    /**
     * Stores the connection list of the connection manager and writes the file.
     */
    public void save(Map connections) {
        // The map is stored as given, not copied, so later changes to it are written by later
        // saves.
        this.connections = connections;
        save();
    }

    /**
     * The connection list stored by {@link #save(Map)}; empty at first.
     */
    public Map load() {
        // Not null after read, because fillDefaults fills it; save(null) would store null.
        return connections;
    }

    /**
     * The saved field-type colour scheme for ColorScheme.fromMap, or null when none was saved.
     */
    public Map getFieldTypeColors() {
        return fieldTypeColors;
    }

    /**
     * Keeps the field-type colour scheme, as ColorScheme.toMap gives it, for the next save.
     */
    public void setFieldTypeColors(Map fieldTypeColors) {
        this.fieldTypeColors = fieldTypeColors;
    }

    public void acceptEula(EulaVersion version) {
        acceptedEula = version.toString();
    }

    public boolean isEulaAccepted(EulaVersion version) {
        // A null acceptedEula (never accepted) gives false. Any other version string also gives
        // false, so a new version is asked for again.
        return version.toString().equals(acceptedEula);
    }

    /**
     * Whether the activation wizard may delete the usage file; off unless the file says so.
     */
    public boolean isUsageDeleteAllowed() {
        return usageDeleteAllowed;
    }

    public String getAppId() {
        return appId;
    }

    public String getFirstInstalledVersion() {
        return firstInstalledVersion;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public ZoneId getZoneId() {
        // ZoneId.of throws for an unknown id such as "Mars/Base". "UTC" gives the UTC zone.
        return timeZone == null || timeZone.isBlank() ? ZoneId.systemDefault() : ZoneId.of(timeZone);
    }

    /**
     * The documents-view settings a connection starts from.
     */
    public static ViewSettings getDefaults() {
        return new ViewSettings();
    }

    /**
     * The open tabs saved by {@link #setOpenTabs(List)}; empty at first.
     */
    public List getOpenTabs() {
        // The empty list is new on each call and is not stored, so adding to it saves nothing.
        return openTabs == null ? new ArrayList() : openTabs;
    }

    public void setOpenTabs(List tabs) {
        openTabs = tabs;
    }

    public RememberedAnswers getRememberedAnswers() {
        return rememberedAnswers;
    }

    /**
     * Banner category to the newest banner version the user chose not to see again.
     */
    public Map getDismissedBanners() {
        return dismissedBanners;
    }

    /**
     * Answers the user asked to remember in message boxes, by the box's question label.
     */
    public static final class RememberedAnswers {
        private final Map<String, Integer> answers = new HashMap<>();

        /**
         * The remembered button index, or -1 when none is remembered.
         */
        public synchronized int getAnswer(String label) {
            // -1 cannot be a button index, since those start at 0.
            return answers.getOrDefault(label, -1);
        }

        /**
         * Remembers the answer and writes the settings file.
         */
        public void setAnswer(String label, int answer) {
            // The lock covers only the map. save runs after it is released and takes Settings' own
            // lock, so the two are never held together here.
            synchronized (this) {
                answers.put(label, answer);
            }
            Settings.getInstance().save();
        }
    }
}
