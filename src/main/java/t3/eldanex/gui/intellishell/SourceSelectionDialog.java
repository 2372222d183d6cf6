/*
 * Modal dialog for choosing the connection or database an IntelliShell script runs on.
 * createDialogArea builds a header and a ConnectionTreeViewer, preselecting the connection of the
 * initial source when one is given. Every selection change goes to onSelectionChanged, which
 * converts a single selected node to an ExportSource, stores it and enables OK only for database
 * or script sources. Callers open the dialog, check for Window.OK and then read getSelectedTarget.
 */
package t3.eldanex.gui.intellishell;

import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import eldanex.gui.ActivationPanel;
import eldanex.gui.ConnectionTree;
import app.utils.connman.ConnectionHandle;
import t3.utils.export.source.DatabaseExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ExportSources;
import t3.utils.export.source.ScriptSource;
import t3.utils.gui.FontKeys;
import t3.utils.gui.FontUtils;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

public class SourceSelectionDialog extends BaseDialog {
    /**
     * Tree of connections, created in createDialogArea and populated there.
     */
    ConnectionTree connectionTree;
    /**
     * Source the dialog opened with; only its connection id is used, to preselect a tree item.
     */
    ExportSource initialTarget;
    /**
     * Last single-node selection, converted to an ExportSource; it can hold a kind that OK
     * rejects.
     */
    ExportSource selectedTarget;

    Button okButton;
    Button cancelButton;

    public SourceSelectionDialog(Shell parent, ExportSource initial)  {
        super(parent, "ConnTreeSelection_", true);

        this.initialTarget = initial;


        setDialogSize(600, 516);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        this.okButton = this.createButton(parent, OK, "OK", true);
        this.cancelButton = this.createButton(parent, CANCEL, "Cancel", false);
        // OK starts disabled until a valid selection arrives; a selection already made remains in
        // selectedTarget, but no button state is derived from it here.
        if(null == this.selectedTarget)
            this.okButton.setEnabled(false);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("IntelliShell Script");

    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Both the shell and the parent composite get zero-margin layouts, so the header runs to
        // the dialog's edges.
        this.getShell().setLayout(GridLayoutBuilder.blank().withMargins(0, 0).build());
        parent.setLayout(GridLayoutBuilder.blank().withMargins(0, 0).build());
        configureShell(parent.getShell());

        this.createHeader(parent, "Choose the source connection or database", "Select a connection or database that you would like the IntelliShell script to run on.");
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(GridLayoutBuilder.blank().withMarginSides(15, 15, 0, 6).withSpacing(-1, 15).build());
        composite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).build());
        ConnectionHandle initialSelection = null;
        // Without an initial source, the tree opens with no preselected item.
        if(null != this.initialTarget) {
            initialSelection = ActivationPanel.getInstance().getConnections().find(this.initialTarget.getConnectionId(),
                    false);
        }
        // Selection events may arrive before the button bar exists, which is why
        // onSelectionChanged checks okButton for null.
        this.connectionTree = new ConnectionTreeViewer(this, composite, true, 16, (Consumer<IStructuredSelection>) (selection) -> {
                this.onSelectionChanged(selection);
        }, initialSelection);
        // Items are loaded only after the tree is constructed with its initial selection.
        this.connectionTree.populate();

        return parent;
    }

    private void onSelectionChanged(IStructuredSelection selection) {
        // Selecting none or several items disables OK but leaves selectedTarget at its previous
        // value.
        if(selection.size() == 1) {
            ExportSource item =  ExportSources.fromNode(selection.iterator().next());

            this.selectedTarget = item;
            if(null != this.okButton) {
                // Only database and script sources enable OK; any other node kind, or a node that
                // converts to null, keeps OK disabled while still being stored.
                if ((item instanceof DatabaseExportSource) || (item instanceof ScriptSource)) {
                    this.okButton.setEnabled(true);
                }
                else {
                    this.okButton.setEnabled(false);
                }
            }
        }
        else {
            if(null != this.okButton) {
                this.okButton.setEnabled(false);
            }
        }
    }

    /**
     * Builds a two-line header with a bold title and a smaller description, using dialog font keys
     * and a bottom gap between the header and the tree.
     */
    protected Control createHeader(Composite parent, String title, String description) {
        var compositeHeader = new Composite(parent, SWT.NONE);
        compositeHeader.setLayout(GridLayoutBuilder.blank().withColumns(1).withMargins(0, 0).withMarginSides(0, 0, 0, 9).withSpacing(0, 0).build());
        compositeHeader.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).build());

        Composite comp = new Composite(compositeHeader, SWT.NONE);
        comp.setLayout(GridLayoutBuilder.blank().withColumns(1).withMarginSides( 14, 14, 16, 15).withSpacing(0, 3).build());
        comp.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).build());
        Label labelTitle = new Label(comp, SWT.LEFT);
        labelTitle.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
        labelTitle.setText(title);
        labelTitle.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).build());

        CLabel labelDescription = new CLabel(comp, SWT.NONE);
        labelDescription.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_DESCRIPTION_FONT, Display.getDefault()));
        labelDescription.setText(description);
        labelDescription.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).build());

        LayoutUtils.applyDefaults(compositeHeader);
        return compositeHeader;
    }

    /**
     * Meaningful only after OK; it can be null when nothing was ever selected.
     */
    public ExportSource getSelectedTarget() {
        return selectedTarget;
    }
}
