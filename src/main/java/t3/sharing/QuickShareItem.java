package t3.sharing;

import org.bson.types.ObjectId;

import com.google.gson.JsonObject;

import t3.sharing.model.ShareableItem;
import t3.utils.json.GsonUtils;

/**
 * A quick share: an item sent straight to other users, as the sharing service keeps it.
 */
public class QuickShareItem extends ShareableItem {

    private QuickShareItem(JsonObject json) {
        // Read from the service, so it has no content, and toJson gives a copy of the JSON as
        // read.
        super(json, null);
    }

    public static QuickShareItem fromJson(JsonObject json) {
        return new QuickShareItem(json);
    }

    public ObjectId getId() {
        // Parsed again from the id field on every call.
        return GsonUtils.getGson().fromJson(json.get("id"), ObjectId.class);
    }
}
