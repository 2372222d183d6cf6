/*
 * An immutable limit value holding min and max counts and an optional connection version. The
 * constructor is private, so hasConnection reflects which factory built the object, not whether
 * connection is non-null. Neither factory validates the counts.
 */
package t3.eldanex.gui.banner;

import t3.utils.connman.model.Version;

public class FeatureLimit {

  final int minCount;
  final int maxCount;
  final boolean hasConnection;
  final Version connection;

  private FeatureLimit(int minCount, int maxCount, boolean hasConnection, Version connection) {
    this.minCount = minCount;
    this.maxCount = maxCount;
    this.hasConnection = hasConnection;
    this.connection = connection;
  }

  public static FeatureLimit ofCounts(int minCount, int maxCount) {
    return new FeatureLimit(minCount, maxCount, false, null);
  }

  public static FeatureLimit ofCountsWithConnection(int minCount, int maxCount, Version connection) {
    return new FeatureLimit(minCount, maxCount, true, connection);
  }
}
