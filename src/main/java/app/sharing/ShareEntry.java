package app.sharing;

/**
 * Adds nothing to ShareBase; the distinct type exists for visitEntry dispatch.
 */
public class ShareEntry extends ShareBase {
    /**
     * Takes the payload as it is; only the class differs from ShareBase.
     */
    public ShareEntry(SharePayload shareData) {
        super(shareData);
    }
}
