package app.sharing;

/**
 * A ShareItem whose accessors read name, description and resource type from the payload.
 */
public class ResourceShare extends ShareItem {
    public ResourceShare(SharePayload shareData) {
        super(shareData);
    }

    public String getName() { return shareData.name; }

    public String getDescription() {
        return shareData.description;
    }

    public t3.sharing.ItemType getResourceType() { return shareData.resourceType; }
}
