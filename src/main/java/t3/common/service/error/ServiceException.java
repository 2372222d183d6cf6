package t3.common.service.error;

/**
 * A call to the service did not complete, or the service refused it.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, so it stays reachable through getCause().
     */
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
