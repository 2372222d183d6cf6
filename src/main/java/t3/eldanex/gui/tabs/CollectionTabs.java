package t3.eldanex.gui.tabs;

import java.util.function.Function;

import t3.utils.tab.TabContext;
import t3.utils.tab.TabHost;
import t3.utils.tab.TabModel;
import t3.utils.tab.TabView;

/**
 * Opens a collection's Map-Reduce and Scope tabs, and the saved ones after a restart; both tab
 * types are registered with the TabHost here.
 */
public final class CollectionTabs {

  static {
    // These run once, when the class is first used; calling restore through this class therefore
    // registers both tab types before the saved tabs are opened.
    TabHost.register(MapReduceTab::new);
    TabHost.register(ScopeTab::new);
  }

  private CollectionTabs() {}

  /**
   * Opens the Map-Reduce tab; null when MAP_REDUCE is not licensed.
   */
  public static TabView openMapReduce(TabContext context) {
    return TabHost.open(new MapReduceTab(), context);
  }

  public static TabView openScope(TabContext context) {
    return TabHost.open(new ScopeTab(), context);
  }

  /**
   * Opens the tabs saved at the last run; contexts gives each tab's collection, or null.
   */
  public static void restore(Function<TabModel, TabContext> contexts) {
    TabHost.restore(contexts);
  }
}
