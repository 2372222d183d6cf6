package t3.eldanex.gui.query;

import t3.eldanex.gui.scan.ScanMode;

/**
 * The scan settings of a source: query and projection (JSON text) and how its fields are scanned
 * (the reschema files name this class {@code t3.eldanex.gui.q.QueryOptions}).
 */
public class QueryOptions {
	/**
	 * Null until set; the options page shows null as an empty field.
	 */
	private String query;
	private String projection;
	/**
	 * Defaults when nothing is set: a full scan and a sample size of 1000. The setter takes any
	 * int, zero and negatives included.
	 */
	private ScanMode scanMode = ScanMode.FULL_SCAN;
	private int sampleSize = 1000;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getProjection() {
		return projection;
	}

	public void setProjection(String projection) {
		this.projection = projection;
	}

	public ScanMode getScanMode() {
		return scanMode;
	}

	public void setScanMode(ScanMode scanMode) {
		this.scanMode = scanMode;
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}
}
