package t3.utils.gui;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A path text field with "Browse..." (the browse supplier's choice, null when cancelled) and
 * "Default" (the default supplier's path); each edit goes to the consumer.
 */
public class PathChooserField extends Composite {
	private final Text text;
	private final List<Consumer<Boolean>> toggleListeners = new ArrayList<>();
	private String errorMessage;
	private String extension;

	/**
	 * browse may give any object (String.valueOf turns it into text); defaultPath must give a
	 * String or null.
	 */
	public PathChooserField(Composite parent, Consumer<String> onChange, Supplier browse, Supplier defaultPath) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(3, false));
		setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text = new Text(this, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Runs on every change, including those from setPath and both buttons.
		text.addModifyListener(e -> onChange.accept(text.getText()));
		Button browseButton = new Button(this, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.addListener(SWT.Selection, e -> {
			Object path = browse.get();
			// Cancel leaves the path and the toggle listeners untouched.
			if (path != null) {
				setPath(String.valueOf(path));
				toggleListeners.forEach(listener -> listener.accept(false));
			}
		});
		Button defaultButton = new Button(this, SWT.PUSH);
		defaultButton.setText("Default");
		defaultButton.addListener(SWT.Selection, e -> {
			// Null from the supplier empties the field.
			setPath((String) defaultPath.get());
			toggleListeners.forEach(listener -> listener.accept(true));
		});
		// Added after onChange, so it runs after it; the tooltip clears once the path is valid.
		text.addModifyListener(e -> text.setToolTipText(isValid() ? null : errorMessage));
	}

	/**
	 * Told true when "Default" puts the default path in, false when a browsed path replaces it.
	 */
	public void addToggleListener(Consumer<Boolean> listener) {
		toggleListeners.add(listener);
	}

	public void addTextListener(Consumer<String> listener) {
		text.addModifyListener(e -> listener.accept(text.getText()));
	}

	/**
	 * The tooltip the field shows while its path is not valid.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * The extension (with its dot) a path must end with to be valid; null for any.
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getPath() {
		return text.getText();
	}

	public void setPath(String path) {
		text.setText(path == null ? "" : path);
	}

	public void addChangeListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}

	/**
	 * Whether the field holds a path: not blank, and one the file system can name.
	 */
	public boolean isValid() {
		// Blank includes spaces only, and is checked before the path is parsed.
		if (text.getText().isBlank()) {
			return false;
		}
		try {
			Paths.get(text.getText());
			// The extension check is case-sensitive: "data.CSV" fails for ".csv".
			return extension == null || text.getText().endsWith(extension);
		} catch (InvalidPathException e) {
			return false;
		}
	}
}
