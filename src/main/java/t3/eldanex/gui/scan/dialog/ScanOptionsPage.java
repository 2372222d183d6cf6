package t3.eldanex.gui.scan.dialog;

import t3.eldanex.gui.query.QueryOptions;
import t3.eldanex.gui.query.pages.ReschemaFormPage;

/**
 * The scan options of a new source, under its own title.
 */
public class ScanOptionsPage extends ReschemaFormPage {

	/**
	 * @param fixedFields  whether the source's fields are known without a scan
	 * @param customFields whether the user names the fields
	 */
	public ScanOptionsPage(String title, boolean informOnItems, boolean fixedFields, boolean customFields, QueryOptions settings) {
		// The third argument is true only when the fields are neither fixed nor named by the user.
		super(settings, informOnItems, !fixedFields && !customFields, true);
		setTitle(title);
	}

	public QueryOptions getScanSettings() {
		return settings;
	}
}
