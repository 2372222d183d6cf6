/*
 * Creates ExportEntryPoint objects for each place an export can start, replacing only the
 * availability suppliers that fit that place with checks of AppInfo feature flags.
 */
package t3.utils.export.wizard.ui.options;

import t3.utils.AppInfo;
import t3.utils.FeatureName;

public class ExportOptionFactory {

	public static ExportEntryPoint forFindQuery() {
		ExportEntryPoint entryPoint = new ExportEntryPoint();
		// The lambda calls AppInfo.hasFeature each time the supplier is read, not once here, so
		// availability follows the feature state at that moment.
		entryPoint.queryAvailable = () -> AppInfo.hasFeature(FeatureName.EXPORT_FIND_QUERY);
		entryPoint.entireCollectionAvailable = () -> AppInfo.hasFeature(FeatureName.EXPORT_ENTIRE_COLLECTION);
		return entryPoint;
	}

	public static ExportEntryPoint forAggregationQuery() {
		ExportEntryPoint entryPoint = new ExportEntryPoint();
		entryPoint.entireCollectionAvailable = () -> AppInfo.hasFeature(FeatureName.EXPORT_ENTIRE_COLLECTION);
		entryPoint.queryAvailable = () -> AppInfo.hasFeature(FeatureName.EXPORT_AGGREGATION_QUERY);
		return entryPoint;
	}

	/**
	 * Only the cursor supplier is replaced; entire collection, query and selection stay at the
	 * default false.
	 */
	public static ExportEntryPoint forCurrentCursor() {
		ExportEntryPoint entryPoint = new ExportEntryPoint();
		entryPoint.cursorAvailable = () -> AppInfo.hasFeature(FeatureName.EXPORT_CURRENT_CURSOR);
		return entryPoint;
	}

	public static ExportEntryPoint forCurrentCursorAndSelection() {
		ExportEntryPoint entryPoint = new ExportEntryPoint();
		entryPoint.cursorAvailable = () -> AppInfo.hasFeature(FeatureName.EXPORT_CURRENT_CURSOR);
		entryPoint.selectionAvailable = () -> AppInfo.hasFeature(FeatureName.EXPORT_SELECTED_DOCUMENTS);
		return entryPoint;
	}

}
