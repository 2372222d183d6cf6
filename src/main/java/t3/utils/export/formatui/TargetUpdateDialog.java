/*
 * Yes/No dialog asking whether a unit's target path should follow a changed source, with radios
 * for whether to ask again. When the always-update choice is set, open stores the update mode in
 * the app's ExportTab settings after the dialog closes, whatever button was pressed.
 */
package t3.utils.export.formatui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ad.AppSettings;
import t3.utils.export.TargetUpdateMode;

/**
 * Asks whether a unit's target path follows the change of its source; "Always update" is kept as
 * the export settings' update mode.
 */
public class TargetUpdateDialog extends MessageDialog {
    /**
     * Starts at ASK_NEXT_TIME, matching the preselected radio; its name is what gets persisted.
     */
    TargetUpdateMode updateMode = TargetUpdateMode.ASK_NEXT_TIME;
    /**
     * Only when this is true does open persist anything.
     */
    boolean alwaysUpdate;

    public TargetUpdateDialog(Shell parentShell) {
        // Yes is button 0, the default, and No is button 1; open returns the index, so Yes equals
        // Window.OK.
        super(parentShell, "Update target path", null,
                "The source of this export unit has changed. Update its target path to match the new source?",
                QUESTION, 0, IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL);
    }

    @Override
    protected Control createCustomArea(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(new GridLayout());
        Button ask = new Button(area, SWT.RADIO);
        ask.setText("Ask next time");
        ask.setSelection(true);
        ask.addSelectionListener(new AskLaterListener(this));
        Button always = new Button(area, SWT.RADIO);
        always.setText("Always update the target path");
        always.addSelectionListener(new AlwaysUpdateListener(this));
        return area;
    }

    @Override
    public int open() {
        // Dialogs block on open by default, so the radios' final state is known once this returns.
        int result = super.open();
        if (alwaysUpdate) {
            // Saved whether the user answered Yes or No.
            AppSettings.getInstance().node("ExportTab").put("targetUpdateMode", updateMode.name());
            AppSettings.getInstance().node("ExportTab").save();
        }
        return result;
    }
}
