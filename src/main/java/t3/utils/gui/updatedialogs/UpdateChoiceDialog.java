/*
 * Base class for update-ready dialogs that offer update now, update on next start and remind
 * later. create wires the first two buttons to UpdateNowListener and ScheduleUpdateListener, and
 * subclasses wire the remind button themselves after calling super.create. The default button
 * comes first on Windows and last on other platforms.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.OsUtils;
import t3.utils.AppInfo;
import t3.utils.online.updates.UpdateManager;

public abstract class UpdateChoiceDialog extends UpdateDialogBase {

    /**
     * Custom button ids, which subclasses extend with 25 for skip; every id in a dialog must stay
     * distinct so that getButton finds the right button.
     */
    protected final int updateNowButtonId = 22;
    protected final int updateOnNextStartButtonId = 23;
    protected final int remindLaterButtonId = 24;

    public UpdateChoiceDialog(UpdateManager updateManager, String message) {
        super(updateManager, message);
    }

    public void create() {
        // super.create builds the button bar, so getButton returns the buttons only after this
        // call.
        super.create();

        Button updateNowButton = getButton(updateNowButtonId);
        updateNowButton.addSelectionListener(new UpdateNowListener(this));
        // Focus goes to "Update now" so the keyboard starts on the default action.
        updateNowButton.setFocus();

        Button scheduleUpdateButton = getButton(updateOnNextStartButtonId);
        scheduleUpdateButton.addSelectionListener(new ScheduleUpdateListener(this));
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // On Windows "Update now" comes first, and on other platforms it comes last.
        if(OsUtils.isWindows()) {
            createButton(parent, updateNowButtonId, "Update now", true);
            createButton(parent, updateOnNextStartButtonId,
                    "Update on next " + AppInfo.getName() + " start", false);
            createButton(parent, remindLaterButtonId, "Remind me later", false);
        }
        else{
            createButton(parent, remindLaterButtonId, "Remind me later", false);
            createButton(parent, updateOnNextStartButtonId,
                    "Update on next " + AppInfo.getName() + " start", false);
            createButton(parent, updateNowButtonId, "Update now", true);
        }
    }

    @Override
    protected String getTitle() {
        return "Update Ready";
    }

    @Override
    protected String getDescription() {
        return "A new version of " + AppInfo.getName() + " is ready to be installed.";
    }

}
