package t3.utils;

/**
 * A named daemon thread for work off the UI thread; it does not keep the program alive.
 */
public class BackgroundTask extends Thread {

    public BackgroundTask(Runnable task, String name) {
        super(task, name);
        // This must happen before start(); Thread throws IllegalThreadStateException once it is
        // alive.
        setDaemon(true);
    }
}
