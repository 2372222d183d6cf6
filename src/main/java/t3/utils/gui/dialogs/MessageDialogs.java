/*
 * Static entry points for modal prompts. Each one builds a dialog, blocks in open() and maps the
 * chosen button to the caller's result; the dialog is a ShellDialog, ButtonDialog,
 * RememberChoiceDialog, ComboChoiceDialog, a JFace MessageDialog or a MessageBoxes box. Button
 * results are indices into the passed labels, and the yes/no and OK/cancel helpers treat only
 * index 0 as consent. Several paths call LayoutUtils.restoreFocus on the parent shell after the
 * dialog returns. The remembered variants read and update the stored answers in Settings, keyed by
 * the ask-me label, so a saved choice skips the dialog entirely.
 */
package t3.utils.gui.dialogs;

import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.ErrorFormatter;
import t3.utils.settings.Settings;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

/**
 * A helper class for MessageDialog facility.
 */
public class MessageDialogs {

  /**
   * No instances are created; the class offers only static helpers.
   */
  private MessageDialogs() {
  }

  public static int showOptions(Shell sh, String title, String message, int kind, String[] buttonLabels, int defaultIndex) {
    return showOptions(sh, title, message, kind, buttonLabels, defaultIndex, null);
  }

  /**
   * The decorator may be null, as in the six-argument overload, and is passed to ShellDialog
   * together with the message.
   */
  public static int showOptions(Shell sh, String title, String message, int kind, String[] buttonLabels, int defaultIndex, Function decorator) {
    ShellDialog dlg = new ShellDialog(sh, title, null, message, kind, buttonLabels, defaultIndex, decorator);
    final int result = dlg.open();
    LayoutUtils.restoreFocus(sh);
    return result;
  }

  public static int showOptions(Shell sh, String title, Function decorator, int kind, String[] buttonLabels, int defaultIndex) {
    // The message argument is null here, so only the decorator is handed to ShellDialog.
    ShellDialog dlg = new ShellDialog(sh, title, null, null, kind, buttonLabels, defaultIndex, decorator);
    final int res = dlg.open();
    LayoutUtils.restoreFocus(sh);
    return res;
  }

  public static int showButtons(Shell sh, String title, String message, int kind, String[] buttonLabels, int defaultIndex) {
    // Uses ButtonDialog instead of ShellDialog but follows the same open-then-restore-focus flow
    // as showOptions.
    ButtonDialog dlg = new ButtonDialog(sh, title, null, message, kind, buttonLabels, defaultIndex);

    final int result = dlg.open();
    LayoutUtils.restoreFocus(sh);
    return result;
  }

  public static boolean confirmOkCancel(Shell shell, String title, String message, String askMeLabel) {
    int result = showRemembered(
      shell,
      title,
      message,
      MessageDialog.CONFIRM,
      askMeLabel,
      new String[]{
        IDialogConstants.OK_LABEL,
        IDialogConstants.CANCEL_LABEL
      }, 0, 1);
    // Returns true only for OK (index 0), whether it was chosen now or replayed from a remembered
    // answer.
    return result == 0;
  }

  public static int showRemembered(Shell shell,
                                   String caption,
                                   String message,
                                   int kind,
                                   String askMeLabel,
                                   String[] buttonLabels,
                                   int defaultIndex,
                                   int cancelIndex) {
    return showRemembered(shell, caption, message, kind, askMeLabel, buttonLabels, defaultIndex, cancelIndex, null);
  }

  public static int showRemembered(Shell shell,
                                   String caption,
                                   Function layoutSetter,
                                   int kind,
                                   String askMeLabel,
                                   String[] buttonLabels,
                                   int defaultIndex,
                                   int cancelIndex) {
    // Layout-setter variant: the message is null and the function is passed last to the private
    // overload.
    return showRemembered(shell, caption, null, kind, askMeLabel, buttonLabels, defaultIndex, cancelIndex, layoutSetter);
  }

  private static int showRemembered(Shell shell,
                                    String caption,
                                    String message,
                                    int kind,
                                    String askMeLabel,
                                    String[] buttonLabels,
                                    int defaultIndex,
                                    int cancelIndex,
                                    Function layoutSetter) {
    // A stored answer of 0 or more short-circuits the dialog; any negative value causes the dialog
    // to be shown.
    int result = Settings.getInstance().getRememberedAnswers().getAnswer(askMeLabel);
    if (result >= 0)
      return result;

    RememberChoiceDialog dlg = new RememberChoiceDialog(shell, caption, null, message, kind, buttonLabels, defaultIndex, layoutSetter);
    result = dlg.open();
    // -1 returns at once, so closing the dialog without a choice is never remembered.
    if (-1 == result)
      return result;

    // Cancel is never stored, so the user is asked again next time. For example, in
    // confirmOkCancel with the box ticked, OK (0) is saved and later calls return 0 without a
    // dialog, while Cancel (1) is not saved.
    if (dlg.isRemembered() && result != cancelIndex)
      Settings.getInstance().getRememberedAnswers().setAnswer(askMeLabel, result);

    return result;
  }

  public static DialogResult showComboDialog(Shell sh, String title, String message, int kind, String[] buttonLabels, int defaultIndex, String label, String[] items, int initialIndex) {
    ComboChoiceDialog dlg = new ComboChoiceDialog(sh, title, message, kind, buttonLabels, defaultIndex, label, items, initialIndex);
    final int res = dlg.open();
    // Bundles the button index with the combo index read after open() returns. The combo index is
    // -1 when nothing was selected.
    DialogResult result = new DialogResult();
    result.selectedIndex = dlg.getSelectedIndex();
    result.returnCode = res;
    return result;
  }

  public static int showMessage(Shell s, MessageKind kind, String title, String msg) {
    // Returns -1 without showing anything when the shell is already disposed.
    if (LayoutUtils.isDisposed(s))
      return -1;
    return MessageBoxes.show(s, title, msg, MessageBoxes.getInstance().forKind(kind));
  }

  public static int showError(Shell s, String title, String msg) {
    return showMessage(s, MessageKind.ERROR, title, msg);
  }

  public static int showError(Shell s, final String title, final String message, final Throwable t) {
    // Logs the throwable before the user sees the formatted message.
    Logger.error(t);
    return showError(s, title, ErrorFormatter.format(message, t));
  }

  public static int showError(Shell s, String title, final Throwable t) {
    // Passes an empty message, so the text shown is whatever ErrorFormatter builds from an empty
    // string and t.
    return showError(s, title, "", t);
  }

  public static int showWarning(Shell s, final String title, final String message, final Throwable t) {
    // Unlike showError with a throwable, this path logs nothing.
    return showMessage(s, MessageKind.WARNING, title, ErrorFormatter.format(message, t));
  }

  public static void showWarning(Shell sh, final String title, final String msg) {
    showWarning(sh, title, msg, true);
  }

  public static void showWarning(Shell sh, final String title, final String msg, boolean inline) {
    // Inline mode goes through showMessage, with its disposed-shell check and MessageBoxes.
    // Otherwise a standard JFace warning dialog opens.
    if (inline)
      showMessage(sh, MessageKind.WARNING, title, msg);
    else
      MessageDialog.openWarning(sh, title, msg);
  }

  public static void showInfo(Shell sh, final String title, final String message) {
    // When the shell is disposed, nothing is shown and focus is not restored.
    if (LayoutUtils.isDisposed(sh))
      return;

    MessageDialog.openInformation(sh, title, message);
    LayoutUtils.restoreFocus(sh);
  }

  public static boolean confirmYesNo(Shell sh, String title, String msg) {
    final int result = showOptions(
      sh,
      title,
      msg,
      MessageDialog.QUESTION,
      new String[]{
        IDialogConstants.YES_LABEL,
        IDialogConstants.NO_LABEL},
      0);
    return result == 0;
  }

  public static Boolean askYesNoCancel(Shell sh, String title, String msg) {
    final int result = showOptions(
      sh,
      title,
      msg,
      MessageDialog.QUESTION_WITH_CANCEL,
      new String[]{
        IDialogConstants.YES_LABEL,
        IDialogConstants.NO_LABEL,
        IDialogConstants.CANCEL_LABEL},
      0);
    LayoutUtils.restoreFocus(sh);
    // 0 means yes and 1 means no. Anything else, including Cancel (2) or -1, gives null.
    return (result == 0) ? Boolean.TRUE : (result == 1) ? Boolean.FALSE : null;
  }

  public static boolean confirmOkCancel(Shell sh, String title, String msg) {
    final int result = showOptions(
      sh,
      title,
      msg,
      MessageDialog.CONFIRM,
      new String[]{
        IDialogConstants.OK_LABEL,
        IDialogConstants.CANCEL_LABEL
      }, 0);
    return result == 0;
  }

  public static boolean confirmCustom(Shell sh, final String title, final String message, String okLabel) {
    return confirmWithLabel(sh, title, message, okLabel, MessageDialog.CONFIRM);
  }

  public static boolean confirmCustomYes(Shell sh, final String title, final String message, String yesLabel) {
    return confirmWithLabel(sh, title, message, yesLabel, MessageDialog.WARNING);
  }

  private static boolean confirmWithLabel(Shell sh, final String title, final String message, String okLabel, int dialogType) {
    // The caller's label takes OK's place at index 0, so true means that label was chosen.
    // dialogType only sets the dialog kind, CONFIRM or WARNING.
    final int result = showOptions(
      sh,
      title,
      message,
      dialogType,
      new String[]{
        okLabel,
        IDialogConstants.CANCEL_LABEL
      }, 0, null);
    return result == 0;
  }

  public static Function createLinkArea(String hint) {
    // The returned function receives the parent as Object and casts it to Composite. The link
    // wraps and fills the width, and <a> tags in the hint are rendered as links by SWT Link.
    return composite -> {
      Composite linkArea = new Composite((Composite) composite, SWT.NONE);
      linkArea.setLayout(GridLayoutBuilder.tight().build());
      Link link = new Link(linkArea, SWT.WRAP);
      link.setLayoutData(GridDataBuilder.createFilled().align(SWT.FILL, SWT.BEGINNING).grab(true, false).build());
      link.setText(hint);
      LayoutUtils.styleLink(link);
      return linkArea;
    };
  }
}
