/*
 * Lists one path field for each JdbcDriverInfo value under a spanning intro label. populateFields
 * fills each field from its driver's stored path, and okPressed writes each trimmed field back
 * before the dialog closes. The EnumMap joins the two steps and is filled only in
 * createDialogArea, so populateFields and okPressed find it empty before that method has run.
 */
package t3.utils.gui.dialogs.prefs;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.sqlnosql.JdbcDriverInfo;
import t3.utils.gui.PathField;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.prefs.pages.PreferencePage;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The preferences, opened at a page. JDBC Drivers: the jar of each database's driver, used when
 * the driver is not bundled; saved on OK.
 */
public class PreferencesDialog extends BaseDialog {
    private final PreferencePage page;
    /**
     * EnumMap iterates in enum declaration order, so paths are loaded and saved driver by driver
     * in that order.
     */
    private final Map<JdbcDriverInfo, PathField> driverPaths = new EnumMap<>(JdbcDriverInfo.class);

    PreferencesDialog(Shell parentShell, PreferencePage page) {
        super(parentShell);
        this.page = page;
        setTitle("Preferences - " + page.getTitle());
    }

    public static int open(Shell parentShell, PreferencePage page) {
        return new PreferencesDialog(parentShell, page).open();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // Two columns: the driver's name label and its path field.
        area.setLayout(GridLayoutBuilder.blank().withColumns(2).withMargins(10, 10).build());
        Label intro = new Label(area, SWT.WRAP);
        intro.setText("Drivers that cannot be bundled are loaded from the jar file given here.");
        // Spanning both columns puts the intro on its own row, so each label and field pair starts
        // a new row.
        intro.setLayoutData(GridDataBuilder.create().span(2, 1).build());
        for (JdbcDriverInfo driver : JdbcDriverInfo.values()) {
            new Label(area, SWT.NONE).setText(driver.getDisplayName() + ":");
            // The change callback does nothing and the supplier returns null; the path is only
            // read when OK is pressed.
            PathField field = PathField.create(area, path -> { }, () -> null).build();
            field.setLayoutData(GridDataBuilder.create().fill(true, false).withHint(360, SWT.DEFAULT).build());
            driverPaths.put(driver, field);
        }
        return area;
    }

    @Override
    protected void populateFields() {
        driverPaths.forEach((driver, field) -> field.setPath(driver.getDriverPath()));
    }

    @Override
    protected void okPressed() {
        // Paths are read before super.okPressed closes the dialog, while the fields still exist;
        // an empty field saves an empty string.
        driverPaths.forEach((driver, field) -> driver.setDriverPath(field.getPath().trim()));
        super.okPressed();
    }
}
