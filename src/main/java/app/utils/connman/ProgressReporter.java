package app.utils.connman;

/**
 * Receives the progress messages of a connection being opened.
 */
public interface ProgressReporter {
    String getMessage();

    /**
     * setMessage and report are separate: as ProgressLog shows, a report need not change
     * getMessage.
     */
    void setMessage(String message);

    /**
     * Records a message; show asks for it to be shown to the user, t is the error it reports (or
     * null), deferred asks for it to be shown only after the work ends.
     */
    void report(String message, boolean show, Throwable t, boolean deferred);

    void close();
}
