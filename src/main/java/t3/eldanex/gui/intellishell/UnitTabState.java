/*
 * Holds the saved state of one unit tab and converts it to and from a plain Map under fixed keys.
 * toMap and fromMap use the same four keys, so a map produced by toMap rebuilds an equal state.
 */
package t3.eldanex.gui.intellishell;

import java.util.HashMap;
import java.util.Map;

class UnitTabState {
    Map unitMap;
    int unitNumber;
    boolean unitOpen;
    boolean tabSelected;

    public UnitTabState(Map unitMap, int unitNumber, boolean unitOpen, boolean tabSelected) {
        this.unitMap = unitMap;
        this.unitNumber = unitNumber;
        this.unitOpen = unitOpen;
        this.tabSelected = tabSelected;
    }

    public Map toMap() {
        Map map = new HashMap();
        map.put("unitMap", this.unitMap);
        map.put("unitNumber", this.unitNumber);
        map.put("isUnitOpen", this.unitOpen);
        map.put("isTabSelected", this.tabSelected);
        return map;
    }

    /**
     * A missing number or flag key unboxes null and throws NullPointerException, and a value of
     * the wrong type throws ClassCastException; unitMap may be absent and become null.
     */
    public static UnitTabState fromMap(Map map) {
        Map unitMap = (Map)map.get("unitMap");
        int unitNumber = (Integer)map.get("unitNumber");
        boolean unitOpen = (Boolean)map.get("isUnitOpen");
        boolean tabSelected = (Boolean)map.get("isTabSelected");
        return new UnitTabState(unitMap, unitNumber, unitOpen, tabSelected);
    }
}
