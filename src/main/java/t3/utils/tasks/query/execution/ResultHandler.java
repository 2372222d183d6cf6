package t3.utils.tasks.query.execution;

/**
 * Told when a query task has ended.
 */
public interface ResultHandler {

	/**
	 * @param error what ended the task early; null when it read all its documents
	 */
	void finished(Exception error);
}
