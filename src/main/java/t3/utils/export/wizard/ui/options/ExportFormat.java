/*
 * Lists the export formats the wizard offers, each with a display title, a longer description and
 * the application feature that gates it.
 */
package t3.utils.export.wizard.ui.options;

import t3.utils.AppInfo;
import t3.utils.FeatureName;

public enum ExportFormat {
	JSON(
			"JSON",
			"Export to a JSON file.",
			FeatureName.EXPORT_TO_JSON),
	CSV(
			"CSV",
			"Export to a CSV file. It is a general and simple human-readable file format used to store " +
					"tabular data. It does not store any type information.",
			FeatureName.EXPORT_TO_CSV),
	EXCEL(
			"Excel",
			"Export to an Excel file.",
			FeatureName.EXPORT_TO_EXCEL),
	SQL(
			"SQL",
			"Export to a SQL file that can be imported with common SQL tools - for instance, via a SQL command line shell.",
			FeatureName.SQL_EXPORT),
	/**
	 * Built with a null feature, so getAppFeature returns null for this constant; callers checking
	 * availability through the feature must handle that case.
	 */
	MONGODUMP(
			"BSON - mongodump",
			"Export with mongodump, a binary format that will perform a full export, including indexes and other " +
					"collection/view metadata. It is\n" +
					"lossless and supports full restoration of a server, database, collection or view. " +
					"The export is performed using MongoDB's\n'mongodump' and can be restored by both " + AppInfo.getProductName() +
					" and MongoDB's 'mongorestore' command " +
					"line tool.\n" +
					"Note: In case of a view (MongoDB 3.4+), only the view's definition is exported (unless data is explicitly included in the export).",
			null),
	COLLECTION(
			"To another collection",
			"Export to another collection.",
			FeatureName.EXPORT_TO_ANOTHER_COLLECTION);

	private final String descriptionTitle;
	private final String descriptionExtra;
	private final FeatureName appFeature;

	ExportFormat(String descriptionTitle, String descriptionExtra, FeatureName appFeature) {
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

	/**
	 * Null for MONGODUMP, a FeatureName for every other constant.
	 */
	public FeatureName getAppFeature() {
		return appFeature;
	}
}
