/*
 * Scopes an export can cover, from the whole collection down to the chosen documents.
 */
package t3.utils.export.wizard.ui.options;

public enum ExportScope {
	ENTIRE_COLLECTION,
	QUERY,
	QUERY_RESULTS,
	SELECTED_DOCS;
}
