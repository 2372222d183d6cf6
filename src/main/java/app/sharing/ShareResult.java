/*
 * Adds nothing to ShareBase; every read uses the wrapped payload.
 */
package app.sharing;

public class ShareResult extends ShareBase {
    public ShareResult(SharePayload shareData) {
        super(shareData);
    }
}
