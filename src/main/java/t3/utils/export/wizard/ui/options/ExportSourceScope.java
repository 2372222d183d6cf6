/*
 * Sources an export can read from, from the whole collection down to the chosen documents.
 */
package t3.utils.export.wizard.ui.options;

public enum ExportSourceScope {
	ENTIRE_COLLECTION,
	CURRENT_QUERY,
	CURRENT_QUERY_RESULT,
	SELECTED_DOCUMENTS;
}
