package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import t3.utils.ErrorFormatter;
import t3.utils.tasks.query.execution.ResultHandler;
import t3.utils.tasks.query.results.ResultCollector;

/**
 * Shows the masked documents of a finished preview, or why it could not be read.
 */
class PreviewResultHandler implements ResultHandler {
	private final MaskingConfigPanel panel;
	private final ResultCollector collector;

	PreviewResultHandler(MaskingConfigPanel panel, ResultCollector collector) {
		this.panel = panel;
		this.collector = collector;
	}

	@Override
	public void finished(Exception error) {
		// The collected documents are shown only when reading succeeded.
		if (error != null) {
			panel.jsonPreview.setMessage(ErrorFormatter.format("The preview could not be read.", error));
		} else {
			panel.jsonPreview.setDocuments(collector.getDocuments());
		}
	}
}
