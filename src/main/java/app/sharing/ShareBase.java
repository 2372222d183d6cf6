/*
 * Holds one SharePayload and reads its owner, share type and object id; subclasses read further
 * fields from the same protected payload.
 */
package app.sharing;

import org.bson.types.ObjectId;

public class ShareBase {

    protected SharePayload shareData;

    public ShareBase(SharePayload shareData) { this.shareData = shareData; }

    public ShareOwner getOwner() {
        return shareData.owner;
    }

    public ShareType getShareType() {
        return shareData.shareType;
    }

    public ObjectId getObjectId() { return shareData.objectId; }
}
