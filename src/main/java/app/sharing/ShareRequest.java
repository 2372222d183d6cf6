/*
 * Reads a payload's request type and request value; the payload itself is passed to the ShareItem
 * constructor.
 */
package app.sharing;

import t3.sharing.ItemType;

public class ShareRequest extends ShareItem {
    public ShareRequest(SharePayload shareData) {
        super(shareData);
    }

    public ItemType getRequestType() { return shareData.requestType; }

    public String getRequestValue() {
        return shareData.requestValue;
    }
}
