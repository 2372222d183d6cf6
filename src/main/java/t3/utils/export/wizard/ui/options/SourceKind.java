/*
 * Kinds of export source the wizard can start from, each with a display title, a description and
 * the application feature that gates it.
 */
package t3.utils.export.wizard.ui.options;

import t3.utils.FeatureName;

public enum SourceKind {
	/**
	 * Every constant supplies a non-null feature, unlike ExportFormat.MONGODUMP.
	 */
	CONNECTION_TREE_ITEM(
			"Connection tree item",
			"Export items from the connection tree.",
			FeatureName.EXPORT_CONNECTION_TREE_ITEM),
	FIND_QUERY(
			"Find query",
			"Export the results of a find query.",
			FeatureName.EXPORT_FIND_QUERY),
	AGGREGATE_QUERY(
			"Aggregation query",
			"Export the results of an aggregation query.",
			FeatureName.EXPORT_AGGREGATION_QUERY);

	private final String descriptionTitle;
	private final String descriptionExtra;
	private final FeatureName appFeature;

	SourceKind(String descriptionTitle, String descriptionExtra, FeatureName appFeature) {
		this.descriptionTitle = descriptionTitle;
		this.descriptionExtra = descriptionExtra;
		this.appFeature = appFeature;
	}

	public String getDescriptionTitle() {
		return descriptionTitle;
	}

	public String getDescriptionExtra() {
		return descriptionExtra;
	}

	public FeatureName getAppFeature() {
		return appFeature;
	}
}
