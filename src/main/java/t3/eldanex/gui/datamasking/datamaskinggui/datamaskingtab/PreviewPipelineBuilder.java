package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Random;
import java.util.function.Consumer;

import org.bson.Document;

import t3.utils.editor.controls.CodeTextViewer;

/**
 * Builds the pipeline of a masking preview: documents are masked with the session's random seed
 * and handed to the collector; problems go to the log viewer, emptied first.
 */
public final class PreviewPipelineBuilder {
	private final Consumer<Document> collector;
	private final MaskingConfiguration configuration;
	private final MaskingSession session;
	private CodeTextViewer log;

	private PreviewPipelineBuilder(Consumer<Document> collector, MaskingConfiguration configuration, MaskingSession session) {
		this.collector = collector;
		this.configuration = configuration;
		this.session = session;
	}

	public static PreviewPipelineBuilder create(Consumer<Document> collector, MaskingConfiguration configuration, MaskingSession session) {
		return new PreviewPipelineBuilder(collector, configuration, session);
	}

	public PreviewPipelineBuilder withLog(CodeTextViewer log) {
		this.log = log;
		return this;
	}

	/**
	 * Empties the log for this preview.
	 */
	public PreviewPipelineBuilder prepare() {
		// withLog must be called first; without a log this throws.
		log.setText("");
		return this;
	}

	public PreviewPipeline build() {
		// A fresh Random from the session seed makes every preview restart the same sequence. The
		// log is only read when an error arrives, so it must be set by then.
		return new PreviewPipeline(collector, configuration, new Random(session.getSeed()), message -> log.append(message + "\n"));
	}
}
