package app.utils.connman;

import org.pmw.tinylog.Logger;

/**
 * A progress reporter without a UI: it keeps the last message and writes reports to the log.
 */
public class ProgressLog implements ProgressReporter {
    /**
     * Volatile so a message set on one thread is seen by readers on another.
     */
    private volatile String message = "";

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void report(String message, boolean show, Throwable t, boolean deferred) {
        // show and deferred are ignored, and a report never changes getMessage.
        if (t != null) {
            Logger.warn(t, message);
        } else {
            Logger.info(message);
        }
    }

    @Override
    public void close() {
        // Closing only clears the message.
        message = "";
    }
}
