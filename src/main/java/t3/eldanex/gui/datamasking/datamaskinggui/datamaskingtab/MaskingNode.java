package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One field of a masking mapping and its mask, with the mappings of its embedded fields; the root
 * stands for the whole document.
 */
public class MaskingNode {
	private String name;
	private MaskType maskType = MaskType.NONE;
	private final RegexValueInfo regexInfo = new RegexValueInfo();
	private final RandomDateInfo dateInfo = new RandomDateInfo();
	private MaskingNode parent;
	/**
	 * Change it only through add and remove, which keep each child's parent link in step.
	 */
	private final List<MaskingNode> children = new ArrayList<>();

	public MaskingNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MaskType getMaskType() {
		return maskType;
	}

	public void setMaskType(MaskType maskType) {
		this.maskType = maskType;
	}

	public RegexValueInfo getRegexInfo() {
		return regexInfo;
	}

	public RandomDateInfo getDateInfo() {
		return dateInfo;
	}

	/**
	 * The settings of the mask type; null without a mask.
	 */
	public DMConfigurationInfo getInfo() {
		return maskType == MaskType.REGEX ? regexInfo : maskType == MaskType.RANDOM_DATE ? dateInfo : null;
	}

	public MaskingNode getParent() {
		return parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public List<MaskingNode> getChildren() {
		return children;
	}

	public void add(int index, MaskingNode child) {
		child.parent = this;
		// A negative index appends. The child is not taken out of a former parent's list, so
		// callers must detach it first.
		children.add(index < 0 ? children.size() : index, child);
	}

	public void remove(MaskingNode child) {
		children.remove(child);
		child.parent = null;
	}

	/**
	 * The dotted path of the field; empty for the root.
	 */
	public String getPath() {
		// For example, the root gives "", field "a" gives "a", and "b" under "a" gives "a.b".
		return parent == null ? "" : parent.isRoot() ? name : parent.getPath() + "." + name;
	}

	/**
	 * The mask the node's values get: its own, else its parent's.
	 */
	public MaskingNode getEffectiveMask() {
		// Climbs until a node with a mask is found; the root returns itself even when its type is
		// NONE.
		return maskType != MaskType.NONE || parent == null ? this : parent.getEffectiveMask();
	}

	/**
	 * The masks of this node and those below it, as they are now.
	 */
	public MaskingConfiguration getConfiguration() {
		// The map round trip gives a deep copy, so later edits to the tree do not affect a
		// configuration already made.
		return new MaskingConfiguration(fromMap(toMap()));
	}

	/**
	 * Takes over the other node's mask type and settings.
	 */
	public void copySettings(MaskingNode other) {
		maskType = other.maskType;
		// regexInfo and dateInfo are final, so settings are copied into them rather than shared.
		Map data = new HashMap();
		other.regexInfo.toMap(data);
		other.dateInfo.toMap(data);
		regexInfo.fromMap(data);
		dateInfo.fromMap(data);
	}

	/**
	 * Takes over the other node's mask and its children, so the tree showing this node shows the
	 * other mapping.
	 */
	public void replaceWith(MaskingNode other) {
		copySettings(other);
		// The children are moved, not copied. The other node still lists them, yet their parent is
		// now this node.
		children.clear();
		new ArrayList<>(other.children).forEach(child -> add(-1, child));
	}

	public Map toMap() {
		Map map = new HashMap();
		map.put("name", name);
		// Stored by name: renaming a constant makes valueOf in fromMap throw for older maps.
		map.put("maskType", maskType.name());
		regexInfo.toMap(map);
		dateInfo.toMap(map);
		List<Map> childMaps = new ArrayList<>();
		children.forEach(child -> childMaps.add(child.toMap()));
		map.put("children", childMaps);
		return map;
	}

	public static MaskingNode fromMap(Map map) {
		MaskingNode node = new MaskingNode((String) map.get("name"));
		node.maskType = MaskType.valueOf((String) map.get("maskType"));
		node.regexInfo.fromMap(map);
		node.dateInfo.fromMap(map);
		// "children" must be present; a missing list throws here.
		for (Map child : (List<Map>) map.get("children")) {
			node.add(-1, fromMap(child));
		}
		return node;
	}

	@Override
	public String toString() {
		return isRoot() ? "(document)" : name;
	}
}
