/*
 * SWT composite that lays out export option widgets in a grid and makes sure only one of their
 * radio buttons is selected at a time.
 */
package t3.utils.export.wizard.ui.options;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.GridDataBuilder;

public class ExportOptionGroup extends Composite {
	private List options = new ArrayList();

	// Keeps only the chosen option selected
	private Consumer optionSelected = (Consumer<ExportOptionWidget>) selectedOption -> {
		for (ExportOptionWidget option : (List<ExportOptionWidget>) options) {
			option.setSelected(false);
		}

		selectedOption.setSelected(true);
	};

	public ExportOptionGroup(Composite parent, int style) {
		super(parent, style);
		buildLayout(parent);
	}

	private void buildLayout(Composite parent) {
		setLayout(GridLayoutBuilder.blank().withSpacing(20, 20).build());
		setLayoutData(GridDataBuilder.create().withPadding(4, 4).withGrab(true, false).build());
	}

	/**
	 * Called by ExportOptionWidget at the end of its build, which links the new option into the
	 * single-selection handling above.
	 */
	void addOption(ExportOptionWidget option) {
		options.add(option);
		option.addSelectionListener(optionSelected::accept);
	}
}
