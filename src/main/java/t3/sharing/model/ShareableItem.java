package t3.sharing.model;

import com.google.gson.JsonObject;

import t3.sharing.ResourceContent;
import t3.utils.json.GsonUtils;

/**
 * Something the sharing service keeps (a folder resource, a quick share): its JSON and, for one
 * made here, the content it was made from.
 */
public abstract class ShareableItem {

    protected final JsonObject json;
    private final ResourceContent content;

    protected ShareableItem(JsonObject json, ResourceContent content) {
        this.json = json;
        this.content = content;
    }

    /**
     * The content this item was made from; null for one read from the service.
     */
    public ResourceContent getContent() {
        return content;
    }

    /**
     * The JSON to send; the content, when there is one, is written as it is at this moment.
     */
    public JsonObject toJson() {
        // Copied so that adding content never changes the kept JSON, and every call starts from
        // the same base.
        JsonObject result = json.deepCopy();
        if (content != null) {
            // This replaces any content field the JSON already has.
            result.add("content", GsonUtils.getGson().toJsonTree(content));
        }
        return result;
    }
}
