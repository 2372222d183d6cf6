package t3.sharing;

/**
 * A person a shared folder is shared with, read from and sent to the sharing service as JSON.
 */
public class FolderMember {
}
