/*
 * Exposes a payload's contact fields, name, description, email and contact type, on top of the
 * owner, type and id ShareBase reads.
 */
package app.sharing;

import t3.sharing.ItemType;

public class ContactShare extends ShareBase {
    public ContactShare(SharePayload shareData) {
        super(shareData);
    }

    public String getName() { return shareData.name; }

    public String getDescription() {
        return shareData.description;
    }

    public String getEmail() {
        return shareData.email;
    }
    
    public ItemType getContactType() { return shareData.contactType; }
}
