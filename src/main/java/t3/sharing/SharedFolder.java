package t3.sharing;

import org.bson.types.ObjectId;

import com.google.gson.JsonObject;

import t3.utils.json.GsonUtils;

/**
 * A shared folder of the sharing service; {@link #content} is the folder as the service sends it.
 */
public class SharedFolder {

    public final Content content;

    private SharedFolder(Content content) {
        this.content = content;
    }

    public static SharedFolder fromJson(JsonObject json) {
        // The whole JSON is mapped onto Content.
        return new SharedFolder(GsonUtils.getGson().fromJson(json, Content.class));
    }

    /**
     * The folder's JSON fields.
     */
    public static class Content {
        /**
         * Set from the JSON's id field, and null when the JSON has no id.
         */
        private ObjectId id;

        public ObjectId getId() {
            return id;
        }
    }
}
