/*
 * Provides one Gson, built when the class loads, with an adapter that writes an ObjectId as its
 * hex string and reads one back from that string. JSON null maps to a Java null in both
 * directions.
 */
package t3.utils.json;

import java.io.IOException;

import org.bson.types.ObjectId;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * The shared Gson, reading and writing an ObjectId as its 24-digit hex string.
 */
public final class GsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ObjectId.class, new ObjectIdAdapter())
            .create();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    private static final class ObjectIdAdapter extends TypeAdapter<ObjectId> {
        @Override
        public void write(JsonWriter out, ObjectId value) throws IOException {
            if (value == null) {
                // A null ObjectId is written as an explicit JSON null.
                out.nullValue();
            } else {
                out.value(value.toHexString());
            }
        }

        @Override
        public ObjectId read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                // The null token must be consumed, or the reader would stay on it.
                in.nextNull();
                return null;
            }
            // A string that is not a valid ObjectId hex string makes the ObjectId constructor
            // throw.
            return new ObjectId(in.nextString());
        }
    }
}
