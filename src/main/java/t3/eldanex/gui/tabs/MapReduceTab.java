/*
 * Tab model saved as type "MapReduceTab" at version 1 and tied to the MAP_REDUCE feature. The map
 * constructor hands stored state to TabModel. createTabView delegates to createView, which returns
 * the concrete MapReduceTabView type for callers that need it.
 */
package t3.eldanex.gui.tabs;

import java.util.Map;

import t3.utils.FeatureName;
import t3.utils.tab.TabContext;
import t3.utils.tab.TabModel;
import t3.utils.tab.TabView;

public class MapReduceTab extends TabModel {

  public MapReduceTab() {}

  public MapReduceTab(Map<String, Object> map) {
    super(map);
  }

  @Override
  public int getVersion() {
    return 1;
  }

  @Override
  public String getType() {
    return "MapReduceTab";
  }

  @Override
  public FeatureName getAppFeature() {
    return FeatureName.MAP_REDUCE;
  }

  public MapReduceTabView createView(TabContext context) {
    return new MapReduceTabView(this, context);
  }

  @Override
  public TabView createTabView(TabContext context) {
    return createView(context);
  }
}
