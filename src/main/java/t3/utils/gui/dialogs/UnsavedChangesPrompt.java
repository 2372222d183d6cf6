/*
 * Asks what to do with unsaved changes. It builds a list of UnsavedAction values, shows their
 * button texts in the same order, and maps the returned index back to the action at that position.
 * The leading save options depend on whether the content is a saved command and on the
 * SAVED_QUERIES_AND_HISTORY feature, and the first button is the default.
 */
package t3.utils.gui.dialogs;

import com.google.common.collect.Lists;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.AppInfo;
import t3.utils.FeatureName;

public final class UnsavedChangesPrompt {
  private UnsavedChangesPrompt() {}

  public static UnsavedAction promptUnsaved(Shell sh, String title, String prompt, boolean includeIgnoreAllButton) {
    return promptUnsaved(sh, title, prompt, includeIgnoreAllButton, false, false);
  }

  public static UnsavedAction promptUnsaved(Shell sh, String title, String prompt, boolean includeIgnoreAllButton, boolean isSavedCommand, boolean isQuery) {
    List<UnsavedAction> actions = Lists.newArrayList();
    if (!isSavedCommand) {
      actions.add(UnsavedAction.SAVE);
    } else if (!AppInfo.hasFeature(FeatureName.SAVED_QUERIES_AND_HISTORY)) {
      actions.add(UnsavedAction.SAVE_AS_FILE);
    } else {
      actions.add(isQuery ? UnsavedAction.SAVE_AS_QUERY : UnsavedAction.SAVE_AS_SCRIPT);
      actions.add(UnsavedAction.SAVE_AS_FILE);
    }

    int response;
    // For example, a saved query with the feature on gives [SAVE_AS_QUERY, SAVE_AS_FILE, DISCARD,
    // CANCEL, DISCARD_ALL], and a response of 2 returns DISCARD. This branch uses ButtonDialog
    // through showButtons; the other branch uses ShellDialog through showOptions.
    if (includeIgnoreAllButton) {
      actions.add(UnsavedAction.DISCARD);
      actions.add(UnsavedAction.CANCEL);
      actions.add(UnsavedAction.DISCARD_ALL);

      response = MessageDialogs.showButtons(
        sh,
        title,
        prompt,
        MessageDialog.QUESTION,
        actions.stream().map(action -> action.buttonText).toArray(String[]::new),
        0);
    } else {
      actions.add(UnsavedAction.DISCARD);
      actions.add(UnsavedAction.CANCEL);

      response = MessageDialogs.showOptions(
        sh,
        title,
        prompt,
        MessageDialog.QUESTION,
        actions.stream().map(action -> action.buttonText).toArray(String[]::new),
        0);
    }

    // A closed dialog (-1) and any index outside the list both become CANCEL; only the
    // out-of-range case is logged.
    if (response == -1) {
      return UnsavedAction.CANCEL;
    } else if (response >= 0 && response < actions.size()) {
      return actions.get(response);
    } else {
      Logger.error("Unexpected value: " + response);
      return UnsavedAction.CANCEL;
    }
  }
}
