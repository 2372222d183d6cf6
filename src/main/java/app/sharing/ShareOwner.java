package app.sharing;

/**
 * The user who made a share.
 */
public class ShareOwner {
}
