package t3.common.licensing.editions;

/**
 * The Ultimate edition of a licence, as AppInfo.getEdition() may give it.
 */
public class UltimateEdition {
}
