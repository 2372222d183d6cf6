package app.sharing;

/**
 * A change to a shared resource; the distinct type exists for visitResource dispatch.
 */
public class ResourceUpdate extends ShareBase {
    /**
     * Hands the payload to ShareBase as it is; this type adds no state of its own.
     */
    public ResourceUpdate(SharePayload shareData) {
        super(shareData);
    }
}
