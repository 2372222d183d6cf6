package t3.utils.extra;

/**
 * The one extra object a document node may carry for its viewer.
 */
public class ExtraData {
}
