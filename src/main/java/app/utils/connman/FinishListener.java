package app.utils.connman;

/**
 * Runs when a progress panel finishes.
 */
public interface FinishListener extends Runnable {
}
