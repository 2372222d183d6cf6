package t3.utils.gui.dialogs.notify;

/**
 * How important a notification is.
 */
public enum NotificationLevel {
    /**
     * Sets the notification's title: Information, Warning or Error.
     */
    INFO,
    WARNING,
    ERROR
}
