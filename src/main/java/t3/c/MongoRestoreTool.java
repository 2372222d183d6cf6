package t3.c;

/**
 * The mongorestore executable, which loads a mongodump export back into a database.
 */
public class MongoRestoreTool extends MongoTool {

    private MongoRestoreTool(String executable, String versionString) {
        super(executable, versionString);
    }

    /**
     * The only way to get one, since the constructor is private; nothing is checked.
     */
    public static MongoRestoreTool createRestore(String executable, String versionString) {
        return new MongoRestoreTool(executable, versionString);
    }
}
