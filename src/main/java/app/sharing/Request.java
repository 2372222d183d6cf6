/*
 * Adds nothing to ShareBase; every read goes through the wrapped payload.
 */
package app.sharing;

public class Request extends ShareBase {

    public Request(SharePayload shareData) {
        super(shareData);
    }
}
