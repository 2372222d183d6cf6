package t3.sharing;

/**
 * What a shared resource or quick share carries, such as a connection (app.utils.connman.ConnectionEntry).
 */
public interface ResourceContent {
}
