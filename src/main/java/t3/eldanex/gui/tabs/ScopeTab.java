/*
 * Tab model saved as type "ScopeTab" at version 1. The map constructor restores stored state
 * through TabModel. createTabView delegates to createView, which returns the concrete ScopeTabView
 * type.
 */
package t3.eldanex.gui.tabs;

import java.util.Map;

import t3.utils.tab.TabContext;
import t3.utils.tab.TabModel;
import t3.utils.tab.TabView;

public class ScopeTab extends TabModel {

  public ScopeTab() {}

  public ScopeTab(Map<String, Object> map) {
    super(map);
  }

  @Override
  public int getVersion() {
    return 1;
  }

  @Override
  public String getType() {
    return "ScopeTab";
  }

  public ScopeTabView createView(TabContext context) {
    return new ScopeTabView(this, context);
  }

  @Override
  public TabView createTabView(TabContext context) {
    return createView(context);
  }
}
