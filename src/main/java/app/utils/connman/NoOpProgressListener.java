/*
 * Ignores every progress step, so it can stand in wherever a ConnectionProgressListener is
 * required but progress does not need to be shown.
 */
package app.utils.connman;

/**
 * A progress listener that ignores every step.
 */
public class NoOpProgressListener implements ConnectionProgressListener {

    @Override
    public void beginTask(String name) {
    }

    @Override
    public void subTask(String name) {
    }

    @Override
    public void done() {
    }

    @Override
    public void succeeded(String message) {
    }

    @Override
    public void failed(ConnectionException error) {
    }
}
