/*
 * Holds a regex pattern string and its flags string for regex masking, starting from
 * MaskingDefaults, and copies both to and from a map under the keys patternValue and flagsValue.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Map;

public class RegexValueInfo implements DMConfigurationInfo {

    private String patternValue = MaskingDefaults.PATTERN_VALUE;
    private String flagsValue = MaskingDefaults.FLAGS_VALUE;

    public RegexValueInfo() {
    }

    public String getPatternValue() {
        return this.patternValue;
    }

    public void setPatternValue(String patternValue) {
        this.patternValue = patternValue;
    }

    public String getFlagsValue() {
        return this.flagsValue;
    }

    /**
     * Unlike setPatternValue, this setter returns this so that calls can be chained.
     */
    public RegexValueInfo setFlagsValue(String flagsValue) {
        this.flagsValue = flagsValue;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegexValueInfo)) {
            return false;
        }
        RegexValueInfo otherOptions = (RegexValueInfo) obj;
        return this.patternValue.equals(otherOptions.patternValue)
                && this.flagsValue.equals(otherOptions.flagsValue);
    }

    @Override
    public void fromMap(Map data) {
        Object pattern = data.get("patternValue");
        Object flag = data.get("flagsValue");

        // An absent key keeps the current value; a value that is not a String fails the cast with
        // ClassCastException.
        if (pattern != null) {
            this.setPatternValue((String) pattern);
        }

        if (flag != null) {
            this.setFlagsValue((String) flag);
        }
    }

    @Override
    public void toMap(Map data) {
        data.put("patternValue", this.getPatternValue());
        data.put("flagsValue", this.getFlagsValue());
    }
}
