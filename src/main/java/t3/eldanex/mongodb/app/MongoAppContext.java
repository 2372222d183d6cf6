package t3.eldanex.mongodb.app;

/**
 * The application the MongoDB work runs in (the main window is it).
 */
public interface MongoAppContext {
}
