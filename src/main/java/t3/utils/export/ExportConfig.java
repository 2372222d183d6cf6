package t3.utils.export;

import java.util.List;

import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;
import t3.utils.naming.placeholders.ExportPlaceholders;

/**
 * The export tab's settings: default folder and file name of new units, reserved-character
 * replacement, cursor timeout, target update mode and which panels show; the defaults live in
 * node {@code ExportTab} under the keys ExportSettingsDialog saves.
 */
public class ExportConfig {
	private final String defaultPath;
	public final String invalidCharReplacement;
	public final boolean disableCursorTimeout;
	private final String defaultFileName;
	public final boolean showIncrementalExecution;
	public final TargetUpdateMode targetUpdateMode;
	public final boolean showDataMasking;
	/**
	 * The placeholders a file name may hold.
	 */
	public final List<String> placeholders = List.of(ExportPlaceholders.EXPORT_SOURCE, ExportPlaceholders.DATETIME,
			ExportPlaceholders.DATE, ExportPlaceholders.TIME);

	public ExportConfig(String defaultPath, String invalidCharReplacement, boolean disableCursorTimeout,
			String defaultFileName, boolean showIncrementalExecution, TargetUpdateMode targetUpdateMode,
			boolean showDataMasking) {
		this.defaultPath = defaultPath;
		this.invalidCharReplacement = invalidCharReplacement;
		this.disableCursorTimeout = disableCursorTimeout;
		this.defaultFileName = defaultFileName;
		this.showIncrementalExecution = showIncrementalExecution;
		this.targetUpdateMode = targetUpdateMode;
		this.showDataMasking = showDataMasking;
	}

	/**
	 * The saved defaults, or the built-in ones for keys never saved.
	 */
	public static ExportConfig load() {
		PreferenceNode node = AppSettings.getInstance().node("ExportTab");
		// The keys differ from the field names: defaultFilePlaceholder holds the file name, and
		// showIncrementalExecutionOptions and showDataMaskingIntegration hold the panel flags.
		// Booleans are true only for "true", in any case. A saved targetUpdateMode that names no
		// constant makes valueOf throw IllegalArgumentException.
		return new ExportConfig(
				node.getProperty("defaultPath", System.getProperty("user.home")),
				node.getProperty("invalidCharReplacement", "_"),
				Boolean.parseBoolean(node.getProperty("disableCursorTimeout", "true")),
				node.getProperty("defaultFilePlaceholder", ""),
				Boolean.parseBoolean(node.getProperty("showIncrementalExecutionOptions", "false")),
				TargetUpdateMode.valueOf(node.getProperty("targetUpdateMode", TargetUpdateMode.ASK_NEXT_TIME.name())),
				Boolean.parseBoolean(node.getProperty("showDataMaskingIntegration", "false")));
	}

	/**
	 * getBaseFolder returns this same path, and getFileNamePattern the same name as
	 * getDefaultFileName.
	 */
	public String getDefaultPath() {
		return defaultPath;
	}

	public String getDefaultFileName() {
		return defaultFileName;
	}

	public String getBaseFolder() {
		return defaultPath;
	}

	public String getFileNamePattern() {
		return defaultFileName;
	}
}
