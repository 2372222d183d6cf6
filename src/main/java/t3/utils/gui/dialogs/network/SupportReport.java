package t3.utils.gui.dialogs.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.AppInfo;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Support data for an activation problem: application version, operating system, Java and the
 * log file (the tinylog file writer's, from the "tinylog.writer.filename" property or
 * tinylog.properties) in one text file, saved where the user chooses.
 */
public final class SupportReport {

  private static final String LOG_FILE_PROPERTY = "tinylog.writer.filename";

  private SupportReport() {
  }

  /**
   * Asks for a file and writes the report to it; nothing is written when the file dialog is
   * cancelled. A failure to write is shown to the user. The declared exceptions are the ones its
   * callers handle.
   *
   * @param error an error to add to the report, or null
   */
  public static void generate(Shell shell, Throwable error) throws MalformedURLException, ExecutionException, InterruptedException {
    FileDialog dialog = new FileDialog(shell, SWT.SAVE);
    dialog.setText("Save Support Report");
    dialog.setFileName("support-report.txt");
    dialog.setFilterExtensions(new String[]{"*.txt", "*.*"});
    // The user is asked before an existing file is replaced.
    dialog.setOverwrite(true);
    String file = dialog.open();
    // Null means the file dialog was cancelled, and nothing is written.
    if (file == null)
      return;

    try {
      // The report, log included, is built in memory and written in one call; a failure is shown,
      // not thrown.
      Files.writeString(Paths.get(file), collect(error), StandardCharsets.UTF_8);
    } catch (IOException e) {
      MessageDialogs.showError(shell, "Generate report", "Could not save the support report to " + file + ".", e);
    }
  }

  /**
   * Application, OS and Java lines, the error's stack trace if any, then the log file's path and
   * content.
   */
  static String collect(Throwable error) {
    StringBuilder report = new StringBuilder();
    report.append("Application: ").append(AppInfo.getFullName()).append(' ')
      .append(AppInfo.getVersionInfo().getVersionString()).append('\n');
    report.append("OS: ").append(System.getProperty("os.name")).append(' ')
      .append(System.getProperty("os.version")).append(" (").append(System.getProperty("os.arch")).append(")\n");
    report.append("Java: ").append(System.getProperty("java.version")).append(' ')
      .append(System.getProperty("java.vendor")).append(" (").append(System.getProperty("java.home")).append(")\n");
    if (error != null)
      report.append("\nError:\n").append(ExceptionUtils.getStackTrace(error));

    String logFile = findLogFile();
    if (logFile == null) {
      report.append("\nLog file: none configured\n");
    } else {
      report.append("\nLog file: ").append(logFile).append('\n');
      try {
        // The whole log is copied in; a read failure is logged and noted in the report instead, so
        // the report is still written.
        report.append(Files.readString(Path.of(logFile), StandardCharsets.UTF_8));
      } catch (IOException e) {
        Logger.warn(e, "Could not read the log file {}", logFile);
        report.append("(could not be read: ").append(e).append(")\n");
      }
    }
    return report.toString();
  }

  /**
   * The file tinylog writes to: the system property, else the one in tinylog.properties; null
   * when neither names one.
   */
  private static String findLogFile() {
    String name = System.getProperty(LOG_FILE_PROPERTY);
    // The system property wins over tinylog.properties.
    if (name != null)
      return name;
    Properties properties = new Properties();
    try (InputStream in = SupportReport.class.getClassLoader().getResourceAsStream("tinylog.properties")) {
      // Without a tinylog.properties resource the properties stay empty and the result is null.
      if (in != null)
        properties.load(in);
    } catch (IOException e) {
      Logger.warn(e, "Could not read tinylog.properties");
    }
    return properties.getProperty(LOG_FILE_PROPERTY);
  }
}
