/*
 * Masks each previewed document with a shared configuration, random source and error sink, then
 * passes the masked result to the next consumer.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Random;
import java.util.function.Consumer;

import org.bson.Document;

/**
 * Masks each document read for a preview and hands it on.
 */
public class PreviewPipeline implements Consumer<Document> {
	private final Consumer<Document> next;
	private final MaskingConfiguration configuration;
	private final Random random;
	private final Consumer<String> errors;

	PreviewPipeline(Consumer<Document> next, MaskingConfiguration configuration, Random random, Consumer<String> errors) {
		this.next = next;
		this.configuration = configuration;
		this.random = random;
		this.errors = errors;
	}

	@Override
	public void accept(Document document) {
		// apply builds a new masked Document instead of editing the one passed in.
		next.accept(configuration.apply(document, random, errors));
	}
}
