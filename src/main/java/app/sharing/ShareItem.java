package app.sharing;

/**
 * A share about one item (a resource or a request); the type alone marks it for visitItem.
 */
public class ShareItem extends ShareBase {
    /**
     * The payload goes to ShareBase unchanged; the subclass adds no fields.
     */
    public ShareItem(SharePayload shareData) {
        super(shareData);
    }
}
