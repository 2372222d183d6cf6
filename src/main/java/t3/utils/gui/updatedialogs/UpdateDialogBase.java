/*
 * Base class for resizable update dialogs with no parent shell: a title panel showing the
 * subclass's title and description sits above a read-only scrolling text that shows the message.
 * Subclasses supply getTitle, getDescription and their own buttons, while button listeners in this
 * package read the updateManager and message fields directly. createDialogArea sets the shell
 * title, then builds the title panel and the message panel in that order.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.gui.FontUtils;
import t3.utils.gui.FontKeys;
import t3.utils.online.updates.UpdateManager;

public abstract class UpdateDialogBase extends TrayDialog {
    /**
     * Listeners in this package call this field directly, so it must be set before any button is
     * pressed.
     */
    protected UpdateManager updateManager;
    protected String message;

    public UpdateDialogBase(UpdateManager updateManager, String message) {
        // A null parent shell makes the dialog a top-level window that is not tied to another
        // window.
        super((Shell) null);

        this.updateManager = updateManager;
        this.message = message;
    }

    protected Control createDialogArea(Composite parent) {
        Shell shell = this.getShell();
        // The same getTitle value is used for the shell text and for the large heading label.
        shell.setText(this.getTitle());
        shell.setLayout(GridLayoutBuilder.blank().withMargins(0, 0).build());
        Composite topComposite = new Composite(parent, SWT.NONE);
        topComposite.setLayout(GridLayoutBuilder.blank().withMargins(0, 0).build());
        // The area fills the resizable dialog.
        topComposite.setLayoutData(GridDataBuilder.create().withAlignment(SWT.FILL, SWT.FILL).withGrab(true, true).build());
        // The title panel is created first so it sits above the message in the single-column grid.
        this.createTitlePanel(topComposite);
        this.createMessagePanel(topComposite);
        return topComposite;
    }

    private void createMessagePanel(Composite parent) {
        Composite bottomComposite = new Composite(parent, SWT.NONE);
        bottomComposite.setLayout(GridLayoutBuilder.blank().withMargins(15, 0).withMarginSides(0, 0, 0, 6).build());
        // This panel grabs extra height and the title panel does not, so resizing grows only the
        // message area.
        bottomComposite.setLayoutData(GridDataBuilder.create().withAlignment(SWT.FILL, SWT.FILL).withGrab(true, true).build());
        // bordered, multi-line, wrapping, vertically scrolling
        Text text = new Text(bottomComposite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        text.setLayoutData(GridDataBuilder.createHorizontal().withGrab(true, true).build());
        // Read-only, so the user can select the text but cannot change it.
        text.setEditable(false);
        text.setText(this.message);
        LayoutUtils.refresh(parent);
    }

    /**
     * Open to this package, for the button listeners that close with OK.
     */
    @Override
    protected void setReturnCode(int code) {
        super.setReturnCode(code);
    }

    @Override
    protected boolean isResizable() {
        // Resizable so the user can enlarge the dialog to read a long message.
        return true;
    }

    protected void createTitlePanel(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(GridLayoutBuilder.blank().withMargins(0, 0).withMarginSides(0, 0, 0, 9).withSpacing(0, 0).build());
        // The outer title composite grabs only horizontal space, so the heading keeps its natural
        // height.
        comp.setLayoutData(GridDataBuilder.create().withAlignment(SWT.FILL, SWT.FILL).withGrab(true, false).build());
        Composite titleComposite = new Composite(comp, SWT.NONE);
        titleComposite.setLayout(GridLayoutBuilder.blank().withColumns(1).withMarginSides(14, 14, 16, 15).withSpacing(0, 3).build());
        titleComposite.setLayoutData(GridDataBuilder.create().withAlignment(SWT.FILL, SWT.FILL).withGrab(true, false).build());
        Label titleLabel = new Label(titleComposite, SWT.NONE);
        // Both fonts are looked up by key from FontUtils on the default display.
        titleLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
        titleLabel.setText(this.getTitle());
        titleLabel.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());
        Label descriptionLabel = new Label(titleComposite, SWT.NONE);
        descriptionLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_DESCRIPTION_FONT, Display.getDefault()));
        descriptionLabel.setText(this.getDescription());
        descriptionLabel.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());
        LayoutUtils.refresh(comp);
    }

    protected abstract String getTitle();

    protected abstract String getDescription();
}
