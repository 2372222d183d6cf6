/*
 * Fluent builder that fills one ExportOptionSpec, created from the button text and description,
 * with optional wrapping, link text and a content callback.
 */
package t3.utils.export.wizard.ui.options;

import java.util.function.Consumer;

public class ExportOptionBuilder {
	private ExportOptionSpec spec;

	public ExportOptionBuilder(String buttonText, String description) {
		this.spec = new ExportOptionSpec(buttonText, description);
	}

	public static ExportOptionBuilder create(String buttonText, String description) {
		return new ExportOptionBuilder(buttonText, description);
	}

	public ExportOptionBuilder wrapDescription(boolean value) {
		this.spec.setWrapDescription(value);
		return this;
	}

	public ExportOptionBuilder linkText(String value) {
		this.spec.setLinkText(value);
		return this;
	}

	public ExportOptionBuilder onSelected(Consumer value) {
		this.spec.setOnSelected(value);
		return this;
	}

	/**
	 * Returns the same spec instance each call, so builder calls made after build() still change
	 * the returned spec.
	 */
	public ExportOptionSpec build() {
		return spec;
	}
}
