package app.sharing;

import org.bson.types.ObjectId;

import t3.sharing.ItemType;

/**
 * The data of one share notification, read by the ShareBase views; each kind of share fills the
 * fields it uses.
 */
public class SharePayload {
    /**
     * The fields are package-private, so only classes in app.sharing read or fill them directly.
     */
    ShareOwner owner;
    ShareType shareType;
    ObjectId objectId;
    String name;
    String description;
    String email;
    ItemType quickShareType;
    ItemType resourceType;
    ItemType contactType;
    ItemType requestType;
    String requestValue;
}
