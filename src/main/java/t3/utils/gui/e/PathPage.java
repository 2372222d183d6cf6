/*
 * Wizard page that holds one path field, with an optional hint label above it. Each change in the
 * field updates selectedPath and clears lastValidatedPath. As a result, validatePage calls the
 * subclass validatePath again only after the path changes, and refresh refreshes the field only
 * while the path is unvalidated. The chosen path is resolved against the user's home directory
 * when it is relative, then used for the export result and the file checks.
 */
package t3.utils.gui.e;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.ad.PreferenceNode;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.export.ExportResult;
import t3.utils.export.FileExports;
import t3.utils.FileChecks;

public abstract class PathPage extends T3WizardPage {

	private Label hintLabel;
	private TargetPathComposite pathPanel;
	/**
	 * The path that last passed validatePath. It is null when no path has passed or when the field
	 * has changed since.
	 */
	private String lastValidatedPath = null;
	private String selectedPath = "";

	public PathPage(String name, PreferenceNode pref) {
		super(name, pref);
	}

	/**
	 * Checks whether it's okay to proceed with the given path.
	 * 
	 * @param path
	 * @return An error message, or an empty string if okay to proceed.
	 */
	protected abstract String validatePath(String path);

	/**
	 * Supplies a suggested path for the path field.
	 * @return
	 */
	protected abstract String getPathSuggestion();

	protected abstract String getHint();

	/**
	 * Resolves the selected path; a relative path is resolved
	 * against the user's home directory if it's known.
	 */
	public Path resolvePath() {
		Path path = Paths.get(selectedPath);

		// A relative path is joined to user.home, so "out/a.csv" becomes "<home>/out/a.csv". If
		// user.home is unset, the relative path is returned unchanged.
		if (!path.isAbsolute()) {
			String userHome = System.getProperty("user.home");

			if (userHome != null) {
				path = Paths.get(userHome, selectedPath);
			}
		}

		return path;
	}

	public final void setSelectedPath(String path) {
		selectedPath = path;
		// Needs createContents to have run first, because pathPanel is only assigned there.
		pathPanel.setPath(path);
	}

	private boolean isPathValidated() {
		return lastValidatedPath != null && lastValidatedPath.equals(selectedPath);
	}

	@Override
	protected final void createContents(Composite parent) {
		createPathArea(parent, defaultLayout());
	}

	protected void createPathArea(Composite parent, GridLayoutBuilder layout) {
		Composite pathComp = new Composite(parent, SWT.NULL);
		pathComp.setLayout(GridLayoutBuilder.tight().build());
		pathComp.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());

		if (!Strings.isNullOrEmpty(getHint())) {
			hintLabel = new Label(pathComp, SWT.NONE);
			hintLabel.setLayoutData(GridDataBuilder.create().withMinSize(1, 1).withGrab(true, false).build());
			// Three placeholder lines reserve height for the hint, and setVisible later replaces
			// them with the real hint text.
			hintLabel.setText(".\n.\n.");
		} else {
			hintLabel = null;
		}

		// Any edit discards the earlier validation, so the next validatePage runs validatePath
		// again.
		pathPanel = new TargetPathComposite(pathComp, (Consumer<String>) path -> {
			selectedPath = path;
			lastValidatedPath = null;
		}, this::getPathSuggestion, getPropertyStore());

		// Takes the path the panel loaded from the store, so selectedPath matches the field before
		// any edit.
		selectedPath = pathPanel.getPath();
	}

	@Override
	public String validatePage() {
		// Revalidates only when the path differs from the last one that passed. A failure leaves
		// lastValidatedPath unchanged, so the same bad path is checked again on the next call.
		if (!isPathValidated()) {
			String txt = validatePath(selectedPath);
			if (!Strings.isNullOrEmpty(txt)) {
				return txt;

			} else {
				lastValidatedPath = selectedPath;
			}
		}

		return "";
	}

	@Override
	public void refresh() {
		super.refresh();

		if (!isPathValidated()) {
			pathPanel.refresh();
		}

	}

	@Override
	public void setVisible(boolean visible) {
		// The hint is read each time the page is shown, and the parent is laid out again so the
		// label fits the new text. Without a hint label, nothing changes here.
		if (visible && !LayoutUtils.isNullOrDisposed(hintLabel)) {
			hintLabel.setText(Strings.nullToEmpty(getHint()));
			hintLabel.getParent().layout();
		}

		super.setVisible(visible);
	}

	
	public ExportResult getExportResult() {
		return FileExports.exportOf(resolvePath());
	}

	/**
	 * Checks the resolved path.
	 * 
	 * @return
	 */
	public boolean isPathValid() {
		return FileChecks.isValid(resolvePath());
	}
}
