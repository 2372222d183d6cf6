package t3.utils.export;

/**
 * ExportConfig as the format panels read it: output directory, file name, and the replacement of
 * reserved characters in paths.
 */
public class ExportSettings extends ExportConfig {
	public final String charReplacement;

	public ExportSettings(ExportConfig config) {
		super(config.getDefaultPath(), config.invalidCharReplacement, config.disableCursorTimeout,
				config.getDefaultFileName(), config.showIncrementalExecution, config.targetUpdateMode,
				config.showDataMasking);
		// This holds the same string as the inherited invalidCharReplacement.
		this.charReplacement = config.invalidCharReplacement;
	}

	/**
	 * These are aliases of the inherited getters, under the names the format panels use.
	 */
	public String getOutputDirectory() {
		return getDefaultPath();
	}

	public String getFileName() {
		return getDefaultFileName();
	}
}
