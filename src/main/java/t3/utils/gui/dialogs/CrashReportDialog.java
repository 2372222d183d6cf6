/*
 * Shows a crash notice with a comment box and, on request, an editable view of the last crash
 * logs, then can send a report built from app, license and OS details. create() runs once the base
 * dialog has made contentArea and the buttons, then adds the feedback area and attaches listeners.
 * The crash log viewer is added later by createCrashLogArea. sendReport reads the comment box,
 * plus the viewer's text if the viewer exists and is not blank; otherwise it reloads the stored
 * crash logs. Log text is split into one line list per "Crash occurred" header before being
 * attached.
 */
package t3.utils.gui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.crash.logs.CrashLogs;
import t3.utils.AppInfo;
import t3.utils.OsUtils;
import t3.utils.editor.EditorStyle;
import t3.utils.editor.text.LogTextViewer;
import t3.utils.gui.HintTextBox;
import t3.utils.online.OnlineReporter;
import t3.utils.settings.Settings;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

public class CrashReportDialog extends BaseDialog {
  public CrashReportDialog(Shell parentShell) {
    super(parentShell);
  }

  boolean submitted = false;
  private Composite contentArea;
  Composite traceComposite;
  private LogTextViewer crashLogText;
  private HintTextBox commentBox;

  /**
   * Custom button ids, passed to createButton and looked up again by getButton in create().
   */
  private static final int SEND_BUTTON_ID = 30;
  private static final int DONT_SEND_BUTTON_ID = 31;
  private static final int REVIEW_BUTTON_ID = 32;
  private static final String REVIEW_LABEL = "Review Details";

  @Override
  public void create() {
    super.create();
    setHeading("Application has crashed");

    // Buttons and contentArea exist only after super.create(), so these lookups and the feedback
    // area must come after it.
    Button sendButton = getButton(SEND_BUTTON_ID);
    sendButton.addSelectionListener(new SendListener(this));

    Button dontSendButton = getButton(DONT_SEND_BUTTON_ID);
    dontSendButton.addSelectionListener(new DontSendListener(this));

    Button reviewButton = getButton(REVIEW_BUTTON_ID);
    reviewButton.setText(REVIEW_LABEL);
    // Added here rather than in createDialogArea, so the feedback link and comment box follow the
    // privacy link in contentArea's single column.
    createFeedbackArea();
    reviewButton.addSelectionListener(new ReviewListener(this, reviewButton));

    // Gives keyboard focus to Send, which is also the default button on every OS.
    sendButton.forceFocus();
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Every OS gets the same three ids and the same default (Send). Only the order changes: Send
    // comes first on Windows and last elsewhere.
    if (OsUtils.isWindows()) {
      createButton(parent, SEND_BUTTON_ID, "Send", true);
      createButton(parent, DONT_SEND_BUTTON_ID, "Don't Send", false);
      createButton(parent, REVIEW_BUTTON_ID, REVIEW_LABEL, false);
    } else {
      createButton(parent, REVIEW_BUTTON_ID, REVIEW_LABEL, false);
      createButton(parent, DONT_SEND_BUTTON_ID, "Don't Send", false);
      createButton(parent, SEND_BUTTON_ID, "Send", true);
    }
  }

  /**
   * Builds the editable crash log viewer; called from outside this method, so crashLogText stays
   * null until it runs.
   */
  final void createCrashLogArea() {
    traceComposite = new Composite(contentArea, SWT.FILL);
    int style = (OsUtils.isMac() ? SWT.NONE : SWT.BORDER) | SWT.MULTI | SWT.WRAP
      | 4 | 0x10;
    crashLogText = new LogTextViewer(traceComposite, style, EditorStyle.MEGASHELL, 4);
    crashLogText.setEditable(true);

    traceComposite
      .setLayout(GridLayoutBuilder.tight().withColumns(1).build());

    traceComposite.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL)
      .grab(true, true).minSize(0, 300).indent(5, 0).build());

    // Once shown, the viewer's text, including any user edits, is what sendReport parses instead
    // of the stored logs, unless the text is blank.
    String lastCrashReports = CrashLogs.getInstance().getLastCrashReports();
    crashLogText.setText(lastCrashReports);
    // The notice set below is not blank, so sendReport then takes the viewer branch. Because the
    // notice has no Crash occurred header, it yields an empty stackTrace list.
    if (lastCrashReports.isEmpty()) {
      Logger.error("Could not retrieve global crash exception\n");
      crashLogText.setText("Could not retrieve global crash exception.");
    }

    crashLogText.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL)
      .grab(true, true).build());
    relayout();
  }

  private void createFeedbackArea() {
    // feedback
    Link feedbackLink = new Link(contentArea, SWT.NONE);
    feedbackLink.setLayoutData(GridDataBuilder.create()
      .indent(5, 5).align(SWT.LEFT, SWT.CENTER).span(1, 1)
      .grab(false, false).build());
    String supportUrl = "https://vendor.example/feedback/";
    feedbackLink.setText("We would also greatly appreciate if you could help us trace the cause of the error" +
      " by briefly describing\nwhat was the last thing you were doing in " + AppInfo.getName() +
      " before the crash happened. We won't" +
      " get back to\nyou. If you\u2019d like to talk with us instead, please do so via the <a href=\"" +
      supportUrl + "\">Feedback and Support page</a>.");
    feedbackLink.addSelectionListener(new FeedbackLinkListener(this));

    // The hint string appears in the empty box. sendReport reads getComment() and sends an empty
    // string when it holds no value.
    commentBox = new HintTextBox(contentArea, "Please type your description here", SWT.WRAP | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
    commentBox.setLayoutData(GridDataBuilder.createFilled().align(SWT.FILL, SWT.FILL)
      .grab(true, true).span(1, 1).hint(600, 50).indent(5, 0).build());
    relayout();
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    // Kept in a field because create(), createFeedbackArea and createCrashLogArea add widgets to
    // it later.
    contentArea = new Composite(parent, SWT.FILL);
    contentArea.setLayout(GridLayoutBuilder.tight().withColumns(1).withMargins(5, 5).build());

    contentArea.setLayoutData(GridDataBuilder.create().indent(0, 5)
      .align(SWT.FILL, SWT.FILL)
      .span(1, 1).grab(true, true).build());

    final Label messageLabel = new Label(contentArea, SWT.NONE);
    messageLabel.setLayoutData(GridDataBuilder.create().indent(5, 5)
      .align(SWT.LEFT, SWT.CENTER).span(1, 1).grab(true, false).build());
    messageLabel.setText(AppInfo.getName() + " crashed unexpectedly last time.\n" +
      "\n" +
      "Please click 'Send' below to send a crash report to Acme Corp to help us fix and improve this issue.\n" +
      "You can review the crash report before sending it and remove any sensitive details you may not wish\n" +
      "to send by clicking 'Review Details' below.");

    Link privacyLink = new Link(contentArea, SWT.NO_FOCUS);
    privacyLink.setText("<a href=\"https://vendor.example/privacy-policy/\">View privacy policy</a>");
    privacyLink.addSelectionListener(new PrivacyLinkListener(this));
    privacyLink.setLayoutData(GridDataBuilder.create().indent(5, 0).build());

    return contentArea;
  }

  final void sendReport() {
    // Fallback value for any JVM property that is absent.
    final String NA = "unknown";
    Document crashReport = new Document()
      .append("app", Settings.getInstance().getAppId())
      .append("edition", AppInfo.getEdition().toCrashReportEditionFieldText())
      .append("version", AppInfo.getVersionInfo().getVersionString())
      .append("licenseType", AppInfo.getLicense().getType().toString())
      .append("firstInstalledVersion", Settings.getInstance().getFirstInstalledVersion())
      .append("os", OsUtils.get().toString())
      .append("osName", System.getProperty("os.name", NA))
      .append("osArch", System.getProperty("os.arch", NA))
      .append("osVersion", System.getProperty("os.version", NA))
      .append("comments", commentBox.getComment().orElse(""));

    // Edited text is used only when the viewer was built and holds non-blank text; otherwise the
    // stored logs are fetched again.
    if (hasEditedLog()) {
      addStackTrace(crashReport, parseStackTrace(crashLogText.getText()));
    } else {
      String lastCrashReports = CrashLogs.getInstance().getLastCrashReports();
      addStackTrace(crashReport, parseStackTrace(lastCrashReports));
      // When the stored logs are empty, stackTrace is an empty list and an error field is added
      // next to it.
      if (lastCrashReports.isEmpty()) {
        Logger.error("Could not retrieve exception log lines.\n");
        crashReport.append("error", "Could not retrieve exception log lines");
      }
    }
    OnlineReporter.send(crashReport);
  }

  /**
   * Wraps each parsed trace in a one-key document numbered from 0, so two traces give stackTrace
   * [{entry-0: [...]}, {entry-1: [...]}]. The field is appended even when there are no traces.
   */
  private void addStackTrace(Document crashReport, List stackTraces) {
    List trace = new ArrayList();
    int counter = 0;
    for (List stackTrace : (List<List>)stackTraces)
      trace.add(new Document("entry-" + counter++, stackTrace));
    crashReport.append("stackTrace", trace);
  }

  private boolean hasEditedLog() {
    // Null means createCrashLogArea has not run, so there is no viewer text to prefer.
    return crashLogText != null && !StringUtils.isBlank(crashLogText.getText());
  }

  /**
   * Each line starting with Crash occurred opens a new trace and is not kept itself; blank lines
   * are skipped, and lines before the first header go to a list that is never added. For example,
   * "Crash occurred 1", "at a", "", "Crash occurred 2", "at b" gives [[at a], [at b]]. Text with
   * no header gives [].
   */
  private List parseStackTrace(String lastCrashReports) {
    List stackTraces = new ArrayList();
    List currentTrace = new ArrayList();
    for (String line : lastCrashReports.split("\\r?\\n")) {
      if (line.startsWith("Crash occurred")) {
        currentTrace = new ArrayList();
        stackTraces.add(currentTrace);
      } else if (!StringUtils.isBlank(line))
        currentTrace.add(line);
    }
    return stackTraces;
  }
}
