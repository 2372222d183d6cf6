package t3.common.crash.logs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

import t3.utils.InstallPaths;

/**
 * Reads the crash logs in the crash-logs folder of the settings folder
 * (${user.home}/.eldanex/crash-logs/*.log); each crash in them starts with a line
 * "Crash occurred ...".
 */
public final class CrashLogs {

    private static final CrashLogs INSTANCE = new CrashLogs();
    /** How many of the newest log files are read. */
    private static final int LAST_FILES = 5;

    private CrashLogs() {
    }

    public static CrashLogs getInstance() {
        return INSTANCE;
    }

    public static Path getFolder() {
        return InstallPaths.getSettingsDir().resolve("crash-logs");
    }

    /**
     * The newest crash log files joined, oldest first; empty when there are none.
     */
    public String getLastCrashReports() {
        Path folder = getFolder();
        if (!Files.isDirectory(folder)) {
            return "";
        }
        List<Path> files;
        try (Stream<Path> list = Files.list(folder)) {
            // Sorted newest first by modification time, so limit keeps the LAST_FILES most recent;
            // the try closes the directory stream.
            files = list.filter(p -> p.getFileName().toString().endsWith(".log") && Files.isRegularFile(p))
                    .sorted(Comparator.comparing(CrashLogs::lastModified).reversed())
                    .limit(LAST_FILES)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            Logger.error(e, "Could not list the crash logs in {}", folder);
            return "";
        }
        StringBuilder reports = new StringBuilder();
        // Walks backwards so the text comes out oldest first.
        for (int i = files.size() - 1; i >= 0; i--) {
            try {
                reports.append(Files.readString(files.get(i), StandardCharsets.UTF_8));
                // Each file ends on a newline so the next file's "Crash occurred" line starts its
                // own line; nothing is added while the text is still empty.
                if (reports.length() > 0 && reports.charAt(reports.length() - 1) != '\n') {
                    reports.append('\n');
                }
            } catch (IOException e) {
                // An unreadable file is skipped, and the others are still returned.
                Logger.error(e, "Could not read the crash log {}", files.get(i));
            }
        }
        return reports.toString();
    }

    private static long lastModified(Path file) {
        try {
            return Files.getLastModifiedTime(file).toMillis();
        } catch (IOException e) {
            // A file whose timestamp can't be read sorts as the oldest.
            return 0L;
        }
    }
}
