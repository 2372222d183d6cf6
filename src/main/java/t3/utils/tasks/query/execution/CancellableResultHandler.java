package t3.utils.tasks.query.execution;

/**
 * Passes the end of a task on to its handler until cancelled; after that the end is dropped.
 */
public class CancellableResultHandler implements ResultHandler {
	private final ResultHandler handler;
	private volatile boolean cancelled;

	public CancellableResultHandler(ResultHandler handler) {
		this.handler = handler;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void finished(Exception error) {
		if (!cancelled) {
			handler.finished(error);
		}
	}
}
