/*
 * A path field built from a text box and a "Browse..." button in a two-column grid. Every text
 * change, whether typed, picked in the file dialog, or set by setPath or refresh, goes through the
 * modify listener to the consumer. The Builder only holds the constructor arguments until build
 * creates the field.
 */
package t3.utils.gui;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * A path text field with a browse button; a change is handed to its consumer, and an empty field
 * takes the suggestion on refresh.
 */
public class PathField extends Composite {
	private final Text text;
	private final Supplier suggestion;

	PathField(Composite parent, Consumer<String> onChange, Supplier suggestion) {
		super(parent, SWT.NONE);
		this.suggestion = suggestion;
		setLayout(new GridLayout(2, false));
		setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text = new Text(this, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Fires on every setText as well as on typing, so setPath, refresh and a browse result all
		// reach onChange.
		text.addModifyListener(e -> onChange.accept(text.getText()));
		Button browse = new Button(this, SWT.PUSH);
		browse.setText("Browse...");
		browse.addListener(SWT.Selection, e -> {
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			// For "/tmp/out.csv" the dialog opens in "/tmp" with "out.csv" filled in. For an empty
			// field, getParent is null and getName is empty.
			File current = new File(text.getText());
			dialog.setFilterPath(current.getParent());
			dialog.setFileName(current.getName());
			String path = dialog.open();
			// The dialog returns null on cancel, which leaves the field unchanged.
			if (path != null) {
				text.setText(path);
			}
		});
	}

	public static Builder create(Composite parent, Consumer<String> onChange, Supplier suggestion) {
		return new Builder(parent, onChange, suggestion);
	}

	public String getPath() {
		return text.getText();
	}

	public void setPath(String path) {
		// A null path clears the field, so getPath never returns null.
		text.setText(path == null ? "" : path);
	}

	/**
	 * Fills an empty field with the suggestion.
	 */
	public void refresh() {
		// Only an empty field takes the suggestion, so refresh never overwrites a typed path. A
		// null suggestion leaves it empty.
		if (text.getText().isEmpty() && suggestion.get() != null) {
			text.setText(String.valueOf(suggestion.get()));
		}
	}

	/**
	 * Builds a {@link PathField}.
	 */
	public static final class Builder {
		private final Composite parent;
		private final Consumer<String> onChange;
		private final Supplier suggestion;

		Builder(Composite parent, Consumer<String> onChange, Supplier suggestion) {
			this.parent = parent;
			this.onChange = onChange;
			this.suggestion = suggestion;
		}

		public PathField build() {
			return new PathField(parent, onChange, suggestion);
		}
	}
}
