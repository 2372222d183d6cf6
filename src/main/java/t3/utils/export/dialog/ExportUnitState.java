/*
 * Holds the saved state of one export unit and converts it to and from a raw Map keyed unitMap,
 * unitNumber, isUnitOpen and isTabSelected. fromMap reverses toMap.
 */
package t3.utils.export.dialog;

import java.util.HashMap;
import java.util.Map;

class ExportUnitState {

        Map unitMap;
        int unitNumber;
        boolean unitOpen;
        boolean tabSelected;

        public ExportUnitState(Map unitMap, int unitNumber, boolean unitOpen, boolean tabSelected) {
            this.unitMap = unitMap;
            this.unitNumber = unitNumber;
            this.unitOpen = unitOpen;
            this.tabSelected = tabSelected;
        }

        public Map toMap() {
            Map stateMap = new HashMap();
            stateMap.put("unitMap", this.unitMap);
            stateMap.put("unitNumber", this.unitNumber);
            stateMap.put("isUnitOpen", this.unitOpen);
            stateMap.put("isTabSelected", this.tabSelected);
            return stateMap;
        }

        public static ExportUnitState fromMap(Map stateMap) {
            Map unitMap = ((Map) stateMap.get("unitMap"));
            // A missing number or flag key unboxes null and throws a NullPointerException, and a
            // value of the wrong type throws a ClassCastException.
            int unitNumber = (int) stateMap.get("unitNumber");
            boolean unitOpen = (boolean) stateMap.get("isUnitOpen");
            boolean tabSelected = (boolean) stateMap.get("isTabSelected");
            return new ExportUnitState(unitMap, unitNumber, unitOpen, tabSelected);
        }
    }
