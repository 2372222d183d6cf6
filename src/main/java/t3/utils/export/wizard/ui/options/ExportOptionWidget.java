/*
 * Builds one export option in an ExportOptionGroup: a radio button above an indented area with the
 * description label, an optional link and caller-supplied content. Clicking the button or
 * left-clicking the description runs every consumer in selectionListeners with this widget;
 * ButtonSelectionNotifier and LabelClickListener read that list directly. Building ends by
 * registering with the parent group, whose consumer then deselects the other options.
 */
package t3.utils.export.wizard.ui.options;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.gui.FontUtils;
import t3.utils.gui.FontKeys;

public class ExportOptionWidget {

	private Composite container;
	private Button radioButton;
	private Label descriptionLabel;
	private Link linkLabel;
	/**
	 * Package-private so the two listener classes can iterate it; holds raw consumers that each
	 * receive this widget.
	 */
	List selectionListeners = new ArrayList();

	public ExportOptionWidget(ExportOptionGroup parent, ExportOptionSpec input) {
		build(parent, input);
	}

	private void build(ExportOptionGroup parent, ExportOptionSpec input) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutBuilder.blank().withMargins(0, 0).withSpacing(-1, 0).build());
		container.setLayoutData(GridDataBuilder.create().withPadding(4, 4).withGrab(true, false).build());

		radioButton = new Button(container, SWT.RADIO);
		radioButton.setFont(FontUtils.forKey(FontKeys.RADIO_BUTTON_MAIN_FONT, Display.getDefault()));
		radioButton.setText(input.getButtonText());
		radioButton.addSelectionListener(new ButtonSelectionNotifier(this));

		// Indented area below the button holding the description, optional link and extra content.
		Composite wrapper = new Composite(container, SWT.NONE);
		// The left margin of 14 indents everything below the button relative to the radio button.
		wrapper.setLayout(GridLayoutBuilder.blank().withMarginSides(14, 0, 0, 0).build());
		wrapper.setLayoutData(GridDataBuilder.create().withPadding(4, 4).withGrab(true, false).build());

		descriptionLabel = new Label(wrapper, input.isWrapDescription() ? SWT.WRAP : SWT.NONE);
		descriptionLabel.setFont(FontUtils.forKey(FontKeys.RADIO_BUTTON_DESCRIPTION_FONT, Display.getDefault()));
		descriptionLabel.setLayoutData(GridDataBuilder.create().withPadding(4, 4).withGrab(true, true).build());
		descriptionLabel.setText(input.getDescription());
		// Makes the description act as part of the button's click target, notifying the same
		// listeners.
		descriptionLabel.addMouseListener(new LabelClickListener(this));

		// A null or empty link text creates no link, leaving linkLabel null.
		if (!Strings.isNullOrEmpty(input.getLinkText())) {
			linkLabel = new Link(wrapper, SWT.WRAP);
			linkLabel.setFont(FontUtils.forKey(FontKeys.RADIO_BUTTON_LINK_FONT, Display.getDefault()));
			linkLabel.setLayoutData(GridDataBuilder.create().withPadding(4, 4).withGrab(true, true).build());
			linkLabel.setText(input.getLinkText());
			LayoutUtils.applyLinkStyle(linkLabel);
		}

		if (input.getOnSelected() != null) {
			// Runs after the description and link exist, so content added here appears below them
			// in the wrapper.
			input.getOnSelected().accept(wrapper);
		}

		// Registering last means the group's consumer is added after all controls exist.
		parent.addOption(this);
	}

	/**
	 * Only the button and description change; the link and any content added by onSelected keep
	 * their own state.
	 */
	public void setEnabled(boolean value) {
		radioButton.setEnabled(value);
		descriptionLabel.setEnabled(value);
	}

    public boolean isEnabled() {
        return radioButton.isEnabled();
    }

	/**
	 * Changes only the button's state and does not notify selectionListeners, which the group
	 * relies on to avoid recursion.
	 */
	public void setSelected(boolean value) {
		radioButton.setSelection(value);
	}

	public void focus() {
		radioButton.setFocus();
	}

	public void addSelectionListener(Consumer selectionListener) {
		selectionListeners.add(selectionListener);
	}

	public void setVisible(boolean value) {
		container.setVisible(value);
	}

	/**
	 * The cast throws if the container's layout data is not a GridData.
	 */
	public GridData getContainerLayoutData() {
		return (GridData)container.getLayoutData();
	}
}
