package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.Map;

/**
 * The settings of one mask, read from and written to a map of strings.
 */
public interface DMConfigurationInfo {

	/**
	 * Takes this mask's settings from data; toMap writes them into the map the caller passes in.
	 */
	void fromMap(Map data);

	void toMap(Map data);
}
