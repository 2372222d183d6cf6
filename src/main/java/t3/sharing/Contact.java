package t3.sharing;

/**
 * A person the user can share with, as the contact list of the sharing service gives it.
 */
public class Contact {
}
