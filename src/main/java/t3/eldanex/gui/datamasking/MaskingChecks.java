package t3.eldanex.gui.datamasking;

import org.eclipse.swt.widgets.Shell;

import t3.utils.AppInfo;
import t3.utils.FeatureName;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.ExportSource;

/**
 * Whether data masking applies: licensed, and to a collection.
 */
public final class MaskingChecks {

	private MaskingChecks() {
	}

	public static boolean isMaskable(ExportSource source) {
		// Both must hold. Any source other than a CollectionExportSource is never maskable, even
		// when the feature is licensed.
		return AppInfo.hasFeature(FeatureName.DATA_MASKING) && source instanceof CollectionExportSource;
	}

	/**
	 * Whether data masking is licensed; tells the user when it is not.
	 */
	public static boolean check(Shell shell) {
		return AppInfo.checkFeature(shell, FeatureName.DATA_MASKING);
	}
}
