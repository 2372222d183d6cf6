package app.sharing;

/**
 * Reads the request type and value fields of the payload.
 */
public class ShareRequest extends ShareItem {
    public ShareRequest(SharePayload shareData) {
        super(shareData);
    }

    public t3.sharing.ItemType getRequestType() { return shareData.requestType; }

    public String getRequestValue() {
        return shareData.requestValue;
    }
}
