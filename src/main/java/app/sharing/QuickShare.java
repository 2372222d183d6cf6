/*
 * Exposes a payload's description and quick share type beside the shared fields ShareBase reads.
 */
package app.sharing;

import t3.sharing.ItemType;

public class QuickShare extends ShareBase {
    public QuickShare(SharePayload shareData) {
        super(shareData);
    }
    
    public String getDescription() {
        return shareData.description;
    }

    public ItemType getQuickShareType() { return shareData.quickShareType; }
}
