/*
 * Plain holder for the settings an ExportOptionWidget is built from; wrapDescription starts false,
 * and linkText and onSelected stay null until set.
 */
package t3.utils.export.wizard.ui.options;

import java.util.function.Consumer;

public class ExportOptionSpec {
	private String buttonText;
	private String description;
	private boolean wrapDescription = false;
	private String linkText;
	/**
	 * Receives the widget's indented wrapper composite during construction, letting callers add
	 * extra controls under the description.
	 */
	private Consumer onSelected;

	public ExportOptionSpec(String buttonText, String description) {
		this.buttonText = buttonText;
		this.description = description;
	}

	public String getButtonText() {
		return buttonText;
	}

	public String getDescription() {
		return description;
	}

	public boolean isWrapDescription() {
		return wrapDescription;
	}

	public String getLinkText() {
		return linkText;
	}

	public Consumer getOnSelected() {
		return onSelected;
	}

	public void setWrapDescription(boolean wrapDescription) {
		this.wrapDescription = wrapDescription;
	}

	public void setLinkText(String linkText) {
		this.linkText = linkText;
	}

	public void setOnSelected(Consumer onSelected) {
		this.onSelected = onSelected;
	}
}
