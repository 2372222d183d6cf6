/*
 * Wizard page that puts the choice buttons in a left column and a wrapping description of the
 * selected choice in the right column. Selecting an enabled button sets selectedValue and calls
 * onSelectionChanged, which by default stores that button's text in the page's property store. A
 * second listener on each button refreshes the description. On creation the stored button text is
 * restored first, and the subclass default value is tried only if no enabled button ended up
 * selected. validatePage refuses to continue while nothing is selected.
 */
package t3.utils.gui.e;

import com.google.common.base.Strings;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.ad.PreferenceNode;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.gui.ChoiceOption;

/**
 * A simple 2-column choice page.
 * 
 */
public abstract class ChoicePage extends T3WizardPage {

	private final int cellWidth;
	private final int cellHeight;
	private final Collection<? extends ChoiceOption> choices;

	Label descriptionLabel;
	private Object selectedValue;

	public ChoicePage(String name, PreferenceNode store, Collection<? extends ChoiceOption> choices, int cellWidth, int cellHeight) {
		super(name, store);
		this.choices = choices;
		// Both sizes are clamped to at least 1, so a width of 0 becomes 1 and the placeholder text
		// below keeps one character and one line.
		this.cellWidth = Math.max(1, cellWidth);
		this.cellHeight = Math.max(1, cellHeight);
	}

	@Override
	protected void createContents(Composite parent) {
		Composite wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(defaultLayout().withColumns(2).build());
		wrapper.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());

		Composite buttonComp = new Composite(wrapper, SWT.NONE);
		buttonComp.setLayout(GridLayoutBuilder.tight().withMargins(5, 5).build());
		buttonComp.setLayoutData(GridDataBuilder.create().withSpan(1, 1).build());

		// The listener acts only when its own button becomes selected, so the deselection event of
		// the previous button cannot overwrite selectedValue.
		choices.forEach(option -> {
			option.createButton(buttonComp, e -> {
				if (option.getButton().getSelection()) {
					selectedValue = option.getValue();
					onSelectionChanged(selectedValue);
				}
			});
		});

		Composite textComp = new Composite(wrapper, SWT.NONE);
		textComp.setLayout(GridLayoutBuilder.tight().withMargins(7, 7).build());
		textComp.setLayoutData(GridDataBuilder.create().withGrab(true, true).build());

		descriptionLabel = new Label(textComp, SWT.WRAP);
		descriptionLabel.setLayoutData(GridDataBuilder.create().withGrab(true, true).build());

		// The label starts with cellHeight lines of cellWidth 'A' characters so that its preferred
		// size reserves room for descriptions. For example, width 3 and height 2 give
		// "AAA\nAAA\n". The real description replaces this text when refresh runs.
		final String lines = StringUtils.repeat(StringUtils.repeat('A', cellWidth) + "\n", cellHeight);
		descriptionLabel.setText(lines);

		// Every button also refreshes the page, and with it the description, on each selection
		// while the label is still alive.
		choices.forEach(option -> {
			option.getButton().addSelectionListener(new DescriptionRefreshListener(this));
		});

		// Restore button selection.
		String value = getPropertyStore().getString("buttonText");

		// Only an enabled button whose text equals the stored text is reselected, and the first
		// match wins.
		if (!Strings.isNullOrEmpty(value)) {
			choices.stream().filter(cv -> value.equals(cv.getButtonText())).map(ChoiceOption::getButton).filter(Control::getEnabled).findFirst().ifPresent(button -> {
				button.setSelection(true);
			});
		}

		// Fall back to the default value if no enabled button is selected.
		selectedValue = findSelectedValue();
		Object defaultValue = getDefaultValue();

		// The default is tried only when the restore step left no enabled button selected. If the
		// default's button is disabled or absent, selectedValue stays null and validatePage
		// reports it.
		if (selectedValue == null && defaultValue != null) {
			choices.stream().filter(c -> defaultValue.equals(c.getValue())).map(ChoiceOption::getButton).filter(Control::getEnabled).findFirst().ifPresent(button -> {
				button.setSelection(true);
			});

			selectedValue = findSelectedValue();
		}

		// Reports the starting selection, so the default handler writes the restored or default
		// button text back to the store.
		onSelectionChanged(selectedValue);
	}

	private void saveButtonText() {
		// Options are matched by reference (==), not equals, so only the option whose value object
		// is exactly selectedValue supplies the stored text.
		choices.stream().filter(t -> t.getValue() == selectedValue).map(ChoiceOption::getButtonText).findFirst().ifPresent(value -> {
			getPropertyStore().putString("buttonText", value);
		});
	}

	private Object findSelectedValue() {
		// Disabled buttons are skipped even when selected, so a selected but disabled option
		// counts as no selection.
		return choices.stream().filter(c -> c.getButton().isEnabled()).filter(c -> c.getButton().getSelection()).map(ChoiceOption::getValue).findFirst().orElse(null);
	}

	public final void selectValue(Object value) {
		// Options are matched with equals, and an unknown value changes nothing. Selection is set
		// directly on the buttons, which sends no SWT selection event, so onSelectionChanged does
		// not run and the store is not updated here.
		ChoiceOption<?> choice = choices.stream().filter(c -> c.getValue().equals(value)).findAny().orElse(null);
		if (choice != null) {
			choices.forEach(option -> {
				option.getButton().setSelection(option == choice);
			});

			selectedValue = choice.getValue();
		}
	}

	public final Object getSelectedValue() {
		return selectedValue;
	}

	/**
	 * Value to preselect when the stored button text selects nothing. Null means no default.
	 */
	protected abstract Object getDefaultValue();

	// Called when the selection changes; saves the selected button's text by default
	protected void onSelectionChanged(Object selectedValue) {
		saveButtonText();
	}

	private void updateDescription() {
		// Shows the first selected option's description, or "Please select" if none is selected.
		// Unlike findSelectedValue, this does not check whether the button is enabled.
		descriptionLabel.setText(
				choices.stream().filter(c -> c.getButton().getSelection()).map(ChoiceOption::getDescription).findFirst().orElse("Please select"));
	}

	@Override
	public void refresh() {
		updateDescription();
		super.refresh();
	}

	/**
	 * Overrides the default implementation
	 */
	@Override
	public String validatePage() {
		// A null selection blocks the page before the parent's validation runs.
		if (getSelectedValue() == null) {
			return "Please make a selection";
		} else {
			return super.validatePage();
		}
		
	}
}
