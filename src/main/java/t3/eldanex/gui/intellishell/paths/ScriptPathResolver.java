package t3.eldanex.gui.intellishell.paths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.google.common.base.Strings;

import t3.eldanex.gui.intellishell.units.model.ScriptTargetFile;
import t3.eldanex.gui.intellishell.units.model.ScriptUnitModel;
import t3.utils.FileNameUtils;
import t3.utils.naming.placeholders.ExportPlaceholders;

/**
 * Target paths of IntelliShell script units: the default one is the export settings' folder and
 * file name, the source's name in place of its placeholder; the time placeholders stay until the
 * script runs.
 */
public final class ScriptPathResolver {

    private ScriptPathResolver() {
    }

    /**
     * The unit's own target path, or the default one when it has none or keeps the default.
     */
    public static String buildTargetPath(String baseFolder, ScriptUnitModel unit, List<String> placeholders, String pattern) {
        ScriptTargetFile target = unit.getTargetFile();
        // A null target or one flagged default gets the computed path; any other target's stored
        // path is used as it is, whatever the pattern.
        return target == null || target.isDefault() ? buildDefaultTargetPath(baseFolder, unit, placeholders, pattern) : target.getPath();
    }

    public static String buildDefaultTargetPath(String baseFolder, ScriptUnitModel unit, List<String> placeholders, String pattern) {
        // A unit without a source, or whose source shows no name, is named "script".
        String sourceName = Strings.isNullOrEmpty(unit.getSourceInfo().getDisplayName()) ? "script" : unit.getSourceInfo().getDisplayName();
        // An empty pattern names the file after the source alone.
        String name = Strings.isNullOrEmpty(pattern) ? ExportPlaceholders.EXPORT_SOURCE : pattern;
        // The source name goes in before the invalid-character replacement, so its characters are
        // replaced the same way as the pattern's. Time placeholders in the pattern are kept as
        // text.
        name = FileNameUtils.replaceInvalidChars(name.replace(ExportPlaceholders.EXPORT_SOURCE, sourceName), "_");
        // The extension carries its dot. For example, folder "out", name "srv" and ".txt" give
        // "out/srv.txt" where the separator is '/'.
        return baseFolder + File.separator + name + unit.getFileExtension();
    }

    /**
     * The parts of a path between its separators ('/' or '\'); a placeholder is never split.
     */
    public static List<String> splitSegments(String path, List<String> placeholders) {
        List<String> segments = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        int i = 0;
        while (i < path.length()) {
            // Placeholders are checked before separators, so one holding '/' or '\' stays in a
            // single segment. The first match in list order wins, so a placeholder must come
            // before any shorter one that is its prefix.
            String placeholder = placeholderAt(path, i, placeholders);
            if (placeholder != null) {
                segment.append(placeholder);
                i += placeholder.length();
            } else if (path.charAt(i) == '/' || path.charAt(i) == '\\') {
                segments.add(segment.toString());
                segment.setLength(0);
                i++;
            } else {
                segment.append(path.charAt(i++));
            }
        }
        // The last segment is always added. An empty path gives one empty segment, and "a//b"
        // gives "a", "" and "b".
        segments.add(segment.toString());
        return segments;
    }

    /**
     * Returns the first placeholder in list order that starts at index, or null when none does.
     */
    private static String placeholderAt(String path, int index, List<String> placeholders) {
        for (String placeholder : placeholders) {
            if (path.startsWith(placeholder, index)) {
                return placeholder;
            }
        }
        return null;
    }
}
