package t3.resources;

import java.util.UUID;

/**
 * A stored item a manager lists: its name, the group (folder) it is in, and its content.
 */
public interface Resource {
    String getName();

    /**
     * The id of the folder holding the resource, as FolderInfo.getId gives it.
     */
    UUID getGroupId();

    Object getContent();
}
