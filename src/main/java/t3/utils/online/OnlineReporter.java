package t3.utils.online;

import org.bson.Document;
import org.pmw.tinylog.Logger;

/**
 * Takes crash reports; it sends nothing over the network, it writes the report to the local log.
 */
public final class OnlineReporter {

    private OnlineReporter() {
    }

    public static void send(Document report) {
        // The whole report document goes into the log, so everything in it is kept there.
        Logger.info("Crash report (kept in the local log, not sent): {}", report.toJson());
    }
}
