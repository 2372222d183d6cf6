/*
 * Gives the text of one history table column for a query bookmark, picked by the index the
 * provider was made with.
 */
package t3.utils.querybar;

import t3.utils.docsview.TextCellLabelProvider;
import t3.utils.settings.Settings;
import t3.utils.time.DateFormats;

/**
 * One column of the history view: an entry's name, its query or its time.
 */
class HistoryLabelProvider extends TextCellLabelProvider {
	static final int NAME = 0;
	static final int QUERY = 1;
	static final int TIME = 2;

	private final int column;

	HistoryLabelProvider(int column) {
		this.column = column;
	}

	@Override
	public String getText(Object element) {
		QueryBookmark entry = (QueryBookmark) element;
		switch (column) {
			case NAME:
				return entry.getName();
			case QUERY:
				return entry.describe();
			// Any index other than 0 or 1 shows the timestamp, formatted in the settings' time
			// zone.
			default:
				return DateFormats.localFormatter(Settings.getInstance().getZoneId()).format(entry.getTimestamp());
		}
	}
}
