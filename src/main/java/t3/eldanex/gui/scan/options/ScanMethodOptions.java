package t3.eldanex.gui.scan.options;

import t3.eldanex.gui.query.QueryOptions;
import t3.eldanex.gui.query.pages.ReschemaFormPage;
import t3.eldanex.gui.scan.ScanMode;

/**
 * The choice of how a unit's fields are scanned, under its own title.
 */
public class ScanMethodOptions extends ReschemaFormPage {

	/**
	 * @param hasTableScan whether the whole source can be scanned
	 * @param hasQueryScan whether a query's results can be scanned
	 */
	public ScanMethodOptions(String title, boolean informOnItems, boolean hasTableScan, boolean hasQueryScan, ScanMode method) {
		// The page starts from fresh options, so the scan mode taken from method is the only value
		// set here.
		super(new QueryOptions(), informOnItems, false, false);
		settings.setScanMode(method);
		setTitle(title);
	}

	/**
	 * This reads the mode from the page's options, which start as the method given.
	 */
	public ScanMode getSelectedMethod() {
		return settings.getScanMode();
	}
}
