package t3.sharing;

import org.bson.types.ObjectId;

/**
 * An invitation to a shared folder, as the sharing service gives it.
 */
public class Invitation {

    /**
     * Has no setter here; getId only reads it.
     */
    private ObjectId id;

    public ObjectId getId() {
        return id;
    }
}
