package t3.c;

/**
 * The mongodump executable, which exports a database in BSON.
 */
public class MongoDumpTool extends MongoTool {

    private MongoDumpTool(String executable, String versionString) {
        super(executable, versionString);
    }

    /**
     * The only way to get one, since the constructor is private.
     */
    public static MongoDumpTool createDump(String executable, String versionString) {
        return new MongoDumpTool(executable, versionString);
    }
}
