package app.sharing;

/**
 * Exposes only the description and the quick share type of the payload.
 */
public class QuickShare extends ShareBase {
    public QuickShare(SharePayload shareData) {
        super(shareData);
    }
    
    public String getDescription() {
        return shareData.description;
    }

    public t3.sharing.ItemType getQuickShareType() { return shareData.quickShareType; }
}
