/*
 * Dialog that shows a header and a task list limited to one task type, and lets the user pick a
 * single saved task to load. The list's selection callback keeps selectedItem and the Load
 * button's enabled state in step. load is reached either through the Load button or through the
 * list's second callback, and it closes the dialog with OK only when a task is selected and can be
 * loaded. Callers read the chosen task through getSelectedTask after the dialog closes.
 */
package t3.utils.export.wizard;

import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.widgets.ButtonFactory;
import org.eclipse.jface.widgets.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.tasks.TaskItem;
import t3.tasks.model.AppPage;
import t3.utils.OsUtils;
import t3.utils.export.wizard.ui.options.ExportTitles;
import t3.utils.gui.FontKeys;
import t3.utils.gui.FontUtils;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

/**
 * Dialog for choosing a saved task to load.
 */
public class LoadTaskDialog extends TrayDialog {
    /**
     * Holds the single selected task, or null when zero or several tasks are selected.
     */
    private TaskItem selectedItem;
    private final AppPage taskType;
    private Button loadButton;

    /**
     * Creates a new task load dialog.
     *
     * @param shell    The shell running this dialog.
     * @param taskType The type of tasks to list.
     */
    public LoadTaskDialog(Shell shell, AppPage taskType) {
        super(shell);
        this.taskType = taskType;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Wraps the header and the list in one zero-margin container that fills and grabs both
        // directions, so resizing the dialog grows the list.
        Composite pageContainer = new Composite(parent, SWT.NONE);
        pageContainer.setLayout(GridLayoutBuilder.blank().withMargins(0, 0).build());
        pageContainer.setLayoutData(GridDataBuilder.create().withAlignment(SWT.FILL, SWT.FILL).withGrab(true, true).build());

        createHeader(pageContainer);

        Composite viewerContainer = new Composite(pageContainer, SWT.NONE);
        viewerContainer.setLayout(GridLayoutBuilder.noSpacing().withMarginSides(15, 15, 0, 6).build());
        // The 400 height hint sets the list area's preferred height; the width is left to the
        // layout.
        viewerContainer.setLayoutData(GridDataBuilder.create().withAlignment(SWT.FILL, SWT.FILL).withGrab(true, true).withHint(SWT.DEFAULT, 400).build());

        // Only a single selected task can be loaded
        new ExportTitles(viewerContainer, tasks -> {
            // Selecting zero or several tasks clears the selection and disables Load. The callback
            // uses loadButton, which the button bar creates after this area, so it must only run
            // once the whole dialog has been built.
            if (tasks.size() != 1) {
                selectedItem = null;
                loadButton.setEnabled(false);
            } else {
                selectedItem = (TaskItem) tasks.get(0);
                // A single task enables Load only if it is neither missing nor invalid; it stays
                // in selectedItem either way.
                loadButton.setEnabled(!selectedItem.isMissing() && !selectedItem.isInvalid());
            }
        }, this::load, Set.of(taskType));

        // Returns the outer container, not the list, as the dialog area control.
        return pageContainer;
    }

    /**
     * Builds the title label and, below it, a description of the task type, inside an inner
     * container nested in a margin container that styleHeader then styles.
     */
    private void createHeader(Composite parent) {
        Composite headerMarginContainer = new Composite(parent, SWT.NONE);
        headerMarginContainer.setLayout(GridLayoutBuilder.blank().withColumns(1).withMargins(0, 0).withMarginSides(0, 0, 0, 9).withSpacing(0, 0).build());
        headerMarginContainer.setLayoutData(GridDataBuilder.create().withAlignment(SWT.FILL, SWT.FILL).withGrab(true, false).build());
        Composite headerContainer = new Composite(headerMarginContainer, SWT.NONE);
        headerContainer.setLayout(GridLayoutBuilder.blank().withColumns(1).withMarginSides(14, 14, 16, 15).withSpacing(0, 3).build());
        headerContainer.setLayoutData(GridDataBuilder.create().withAlignment(SWT.FILL, SWT.FILL).withGrab(true, false).build());
        Label headerLabel = new Label(headerContainer, SWT.LEFT);
        headerLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
        headerLabel.setText(ExportTitles.getTitle());
        headerLabel.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());

        CLabel descriptionLabel = new CLabel(headerContainer, SWT.NONE);
        descriptionLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_DESCRIPTION_FONT, Display.getDefault()));
        // Passes the same one-element type set as the list, so the description matches the listed
        // tasks.
        descriptionLabel.setText(ExportTitles.describeTypes(Set.of(taskType)));

        descriptionLabel.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());

        LayoutUtils.styleHeader(headerMarginContainer);
    }

    /**
     * Dialog.createButton adds a grid column to the button bar for each button it makes, but the
     * factory-built Load button does not, so this method adds its column by hand.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        ((GridLayout) parent.getLayout()).numColumns++;

        // The button carries OK as its data, but selecting it calls load instead of okPressed, so
        // it closes only when load's checks pass. It is also not registered through createButton,
        // so getButton(OK) does not return it.
        final ButtonFactory buttonFactory = WidgetFactory.button(SWT.PUSH).
                text("Load").
                font(JFaceResources.getDialogFont()).
                data(OK).
                onSelect(event -> load());

        // The default button comes first on Windows and last elsewhere
        if (OsUtils.isWindows()) {
            // Only the order of creation differs between platforms, and that order decides where
            // Load sits relative to Cancel.
            loadButton = (Button) buttonFactory.create(parent);

            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        } else {
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

            loadButton = (Button) buttonFactory.create(parent);
        }

        Shell shell = parent.getShell();
        // As the shell's default button, Load is also triggered by Enter, still through load and
        // its checks.
        if (shell != null)
            shell.setDefaultButton(loadButton);

        // Gives Load the same layout data, and so the same width treatment, that createButton
        // gives Cancel.
        setButtonLayoutData(loadButton);
    }

    private void load() {
        // canLoad is checked here because the list's second callback calls load directly,
        // regardless of whether the button is enabled.
        if (selectedItem != null && selectedItem.canLoad()) {
            setReturnCode(OK);
            close();
        }
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    /**
     * Returns the last single selection even when the dialog was cancelled, so callers should
     * check the return code of open first.
     */
    public TaskItem getSelectedTask() {
        return selectedItem;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Load task");
    }

}
