/*
 * Reads a payload's name, description and resource type; the same payload is handed to the
 * ShareItem constructor.
 */
package app.sharing;

import t3.sharing.ItemType;

public class ResourceShare extends ShareItem {
    public ResourceShare(SharePayload shareData) {
        super(shareData);
    }

    public String getName() { return shareData.name; }

    public String getDescription() {
        return shareData.description;
    }

    public ItemType getResourceType() { return shareData.resourceType; }
}
