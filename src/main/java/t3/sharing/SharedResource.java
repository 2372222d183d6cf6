/*
 * Wraps one resource of a shared folder: the service's JSON, kept by ShareableItem with null
 * content, and the id of the folder it was read from.
 */
package t3.sharing;

import org.bson.types.ObjectId;

import com.google.gson.JsonObject;

import t3.sharing.model.ShareableItem;
import t3.utils.json.GsonUtils;

/**
 * A resource in a shared folder, as the sharing service keeps it.
 */
public class SharedResource extends ShareableItem {

    private final String folderId;

    private SharedResource(String folderId, JsonObject json) {
        super(json, null);
        this.folderId = folderId;
    }

    public static SharedResource fromJson(String folderId, JsonObject json) {
        return new SharedResource(folderId, json);
    }

    public ObjectId getId() {
        // Parsed again from the JSON's "id" field on each call, through the shared Gson.
        return GsonUtils.getGson().fromJson(json.get("id"), ObjectId.class);
    }
}
