/*
 * Holds one node of a document tree: a type, a name, an untyped value, links to its parent and to
 * its linked RootNode, per-node flags, a diff status and a lazily created map of extensions keyed
 * by class. Path methods climb parent links up to, but not including, the first RootNode ancestor
 * to build names. Resolve methods walk down from a node, looking up each step through
 * ContainerNode.getChild or ObjectNode.getField. Search methods serialize the node with
 * DocumentSerializer and match text or a regex against that string. toMap/fromMap and the XStream
 * aliases give two external forms.
 */
package t3.utils.document;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.FileNameUtils;
import t3.utils.Visitor;
import t3.utils.extra.ExtraData;
import t3.utils.serialization.DocumentSerializer;

/**
 *
 * A node in a document tree.
 * The document node itself is not a document. It is instead a single node
 * of a document, all of whose nodes are values of this class.
 *
 */
public class DocumentNode {

    // created lazily, see ensureExtensions
    private Map extensions = null;

    /**
     * Puts only type description, name and value into the map; parent, root, flags, comment, diff
     * status and extensions are left out, and the value object is stored as the same reference.
     */
    public Map toMap() {

        // LinkedHashMap keeps the keys in the order type, name, value when the map is iterated or
        // written out.
        Map map = new LinkedHashMap();
        map.put("type", this.type.getDescription());
        map.put("name", this.name);
        map.put("value", this.value);
        return map;

    }

    public static DocumentNode fromMap(Map map) {

        // Reads the keys written by toMap and relies on FieldType.fromString accepting the text
        // that getDescription produced; a missing key gives null, and a non-String under "type"
        // throws ClassCastException.
        FieldType type = FieldType.fromString((String) map.get("type"));
        String name = (String) map.get("name");
        Object value = map.get("value");

        // The rebuilt node has no parent or root; the caller must link it into a tree.
        return new DocumentNode(name, type, value);
    }

    /**
     * Leaves value, parent and root null.
     */
    public DocumentNode(String name, FieldType type) {
        this.name = name;
        this.type = type;
    }

    public DocumentNode(String name, FieldType type, Object value) {
        this(name, type);
        this.value = value;
    }

    /**
     * Sets only this node's back link; nothing in this constructor adds the node to the parent's
     * own children or fields.
     */
    public DocumentNode(DocumentNode parent, String name, FieldType type) {
        this.parent = parent;
        this.name = name;
        this.type = type;
    }

    public DocumentNode(DocumentNode parent, String name, FieldType type, Object value) {
        this.parent = parent;
        this.name = name;
        this.type = type;
        this.value = value;
    }

    // path step that is skipped when resolving path names
    public static final String ROOT_PATH_STEP = "$";

    /**
     * The value is untyped; isEmpty and valueEquals give special handling to String, Object[],
     * Collection, Pattern and byte[] values.
     */
    protected FieldType type;
    protected String name;
    protected Object value;

    // root of the tree this node belongs to
    protected RootNode root = null;
    // parent node
    protected DocumentNode parent = null;

    // selected
    protected boolean selected = false;
    // hidden
    protected boolean hidden = false;
    // comment
    protected String comment = "";

    // source info
    protected ObjectNode sourceInfo = null;

    // used in compare to indicate relation to 2nd or reference document when it exists
    private DiffStatus diffStatus = DiffStatus.IDENTICAL;

    // can be used to store one extra Object
    private ExtraData extra;

    // flagged
    private boolean flagged;

    // parent reference
    private DocumentNode parentRef;

    /**
     * Changes only the upward link; root is not updated, so getRootDocument still returns whatever
     * root was linked before.
     */
    public void setParent(DocumentNode parent) {
        this.parent = parent;
    }

    /**
     * Looks in this node's map only and gives an empty Optional when the map was never created or
     * holds nothing for the class.
     */
    public Optional findOwnExtension(Class c) {
        return Optional.ofNullable(extensions == null ? null : extensions.get(c));
    }

    /**
     * Walks from this node up through parents and returns the first extension found, so the
     * nearest ancestor wins: if both a child and its grandparent hold one for class X, the child's
     * is returned.
     */
    public Optional findExtension(Class c) {

        DocumentNode n = this;
        while (n != null) {
            Optional<Object> os = n.findOwnExtension(c);
            if (os.isPresent()) {
                return os;
            }
            n = n.getParent();
        }

        return Optional.empty();
    }

    /**
     * ConcurrentHashMap.computeIfAbsent calls the supplier only when no entry exists; if the
     * supplier returns null, nothing is stored and null is returned, so it runs again on the next
     * call.
     */
    public Object computeExtension(Class c, Supplier supply) {
        ensureExtensions();
        return extensions.computeIfAbsent(c, key -> supply.get());
    }

    /**
     * ConcurrentHashMap rejects null keys and values with a NullPointerException.
     */
    public void putExtension(Class c, Object obj) {
        ensureExtensions();
        extensions.put(c, obj);
    }

    /**
     * Synchronized so two threads that both see a null map cannot each create one and have one
     * thread's puts land in a map that is then replaced; readers in findOwnExtension check the
     * field without the lock.
     */
    private synchronized void ensureExtensions() {
        if (extensions == null) {
            extensions = new ConcurrentHashMap<>();
        }
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }


    /**
     * Passes this node to the visitor.
     */
    public Object accept(Visitor v) {
        // Double dispatch: the visitor's overload for this runtime type decides the work, and its
        // result is passed back unchanged.
        return v.visit(this);
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DocumentNode getParent() {
        return parent;
    }

    /**
     * Climbs parent links until it reaches a node with no parent and returns that node, or this
     * node itself when it has none. On the step where the walk stands on this node's own parent,
     * it jumps to that parent's linked root document if there is one, then keeps climbing from
     * there.
     */
    public DocumentNode getRootNode() {
        DocumentNode node = this;
        while (node != null && node.getParent() != null) {
            node = (node == parent && node.getRootDocument() != null ?
                    node.getRootDocument() :
                    node.getParent());
        }
        return node;
    }

    public boolean isContainer() {
        return false;
    }

    /**
     * Starts at the parent, so a node is never its own descendant; ancestors are compared by
     * identity, and a null argument gives false.
     */
    public boolean isDescendantOf(DocumentNode anc) {
        DocumentNode node = parent;
        while (node != null) {
            if (node == anc) {
                return true;
            }
            node = node.parent;
        }
        return false;
    }

    // container node specific methods ...
    public int getChildCount() {
        // The base node has no children; lookups by name return null.
        return 0;
    }

    public DocumentNode getChild(String name) {
        return null;
    }

    /**
     * The parent must be set. Children are compared by identity, so only this exact node is left
     * out, and null entries fail the instanceof test and are skipped.
     */
    public Collection getSiblings() {

        Collection children = new ArrayList();
        for (DocumentNode child : (List<DocumentNode>) parent.getChildren()) {
            if (child instanceof DocumentNode) {
                if (child != this) {
                    children.add(child);
                }
            }
        }
        return children;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean b) {
        selected = b;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    /**
     * First Level Accessor into the RootNode instance
     * Instance exists if this node is the root or descends from it
     */
    public RootNode getRootDocument() {
        // Null until a RootNode links this node, as ArrayDocument's constructor does for every
        // descendant; the root accessors below then return null.
        return root;
    }

    /**
     * First Level Accessor for Root Node Value
     * Instance exists if this node is the root or descends from it
     */
    public Object getRootValue() {
        // Delegates to the linked root's first item value, or null when the node is unlinked.
        return root != null ? root.getFirstItemValue() : null;
    }

    /**
     * First Level Accessor for Root Node Map
     * Instance exists if this node is the root or descends from it
     */
    public Object getRootMeta() {
        return root != null ? root.getRootMetaData() : null;
    }

    /**
     * Activate a visitor on the root node's Value
     */
    public Object visitRoot(Visitor vis) {
        return root != null ? root.visitValue(vis) : null;
    }

    /**
     * Builds a dotted path from this node up, stopping before the first RootNode, so the root's
     * name is never part of it. Example: root → "a" → "b" gives "a.b" for node b. With no RootNode
     * ancestor, the topmost node's name is included. This node's name must be non-null for the
     * StringBuilder constructor.
     */
    public String getPath() {
        StringBuilder path = new StringBuilder(name);
        DocumentNode node = parent;
        while (node != null && !(node instanceof RootNode)) {
            // Inserting at index 0 puts the dot first and the ancestor name before it, so the path
            // reads from top to bottom.
            path.insert(0, '.');
            path.insert(0, node.name);
            node = node.parent;
        }
        return path.toString();
    }

    /**
     * Same climb as getPath but keeps each name as a list entry, giving ["a", "b"] for the example
     * there; these lists suit resolvePathNames.
     */
    public List getPathNames() {
        ArrayList names = new ArrayList();
        names.add(name);
        DocumentNode node = parent;
        while (node != null && !(node instanceof RootNode)) {
            names.add(0, node.name);
            node = node.parent;
        }
        return names;
    }

    /**
     * Lists the nodes in the same order as getPathNames, index for index; the result can be passed
     * to resolvePath on another tree to find the matching node by name and type.
     */
    public List getPathNodes() {
        ArrayList nodes = new ArrayList();
        nodes.add(this);
        DocumentNode node = parent;
        while (node != null && !(node instanceof RootNode)) {
            nodes.add(0, node);
            node = node.parent;
        }
        return nodes;
    }

    /**
     * True only when the direct parent has type DOCUMENT; deeper ancestors are not checked.
     */
    public boolean isInDocument() {
        return parent != null && parent.getType() == FieldType.DOCUMENT;
    }

    /**
     * Compares this node's dotted path with the root document's root path string; an unlinked node
     * always gives false.
     */
    public boolean isRootPath() {
        String path = getPath();
        return ((getRootDocument() != null && path.equals(getRootDocument().getRootPath())));
    }

    public boolean isInArray() {
        return parent != null && parent.getType() == FieldType.ARRAY;
    }

    public ObjectNode getSourceInfo() {
        return sourceInfo;
    }

    /**
     * @return The enum value representing how this node compares to the other document
     */
    public DiffStatus getDiffStatus() {
        return diffStatus;
    }

    public void setDiffStatus(DiffStatus diffStatus) {
        this.diffStatus = diffStatus;
    }


    public ExtraData getExtra() {
        return extra;
    }

    public void setExtra(ExtraData extra) {
        this.extra = extra;
    }

    /**
     * Same as setDiffStatus.
     */
    public void setDiffStatusOnly(DiffStatus val) {
        this.diffStatus = val;
    }

    public DocumentNode getParentRef() {
        return parentRef;
    }

    public void setParentRef(DocumentNode parentRef) {
        this.parentRef = parentRef;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * @param path       path to resolve, not including RootNode [0]
     * @param startIndex node at which to start in path
     * @return the node in the document found at the given path
     */
    public DocumentNode resolvePath(List path, int startIndex) {

        // Resolves every element from startIndex to the end of the list.
        return resolvePathRange(path, startIndex, path.size());
    }

    /**
     * Walks down from this node one step per list element, matching each child by name and then by
     * type. A null path or a startIndex at or past the end returns this node, and an endIndex
     * beyond the list is clipped to its size. Example: steps [a(OBJECT), b(STRING)] return
     * this.a.b only if a is an OBJECT and b a STRING; otherwise null.
     */
    public DocumentNode resolvePathRange(List path, int startIndex, int endIndex) {

        DocumentNode resNode = null;

        if (path == null) {
            return this;
        }

        DocumentNode node = this;
        int size = Math.min(path.size(), endIndex);
        for (int i = startIndex; i < size; i++) {
            DocumentNode apnode = (DocumentNode) path.get(i);

            // ContainerNode is tested first, so a node that is both kinds is searched with
            // getChild; a node of neither kind ends the walk with null.
            if (node instanceof ContainerNode) {
                resNode = node.getChild(apnode.name);
            } else if (node instanceof ObjectNode) {
                resNode = ((ObjectNode) node).getField(apnode.name);
            } else {
                resNode = null;
            }

            // A name that exists with a different type counts as not found, so a structurally
            // different tree does not resolve by name alone.
            if (resNode == null || resNode.getType() != apnode.type) {
                return null;
            }

            node = resNode;
        }
        return node;
    }


    /**
     * Matches by name only, with no type check, and skips the "$" step wherever it appears: ["$",
     * "a", "b"] resolves the same as ["a", "b"]. An empty list returns this node, and the first
     * missing step returns null.
     */
    public DocumentNode resolvePathNames(List<String> pathNames) {

        DocumentNode resNode;
        if (pathNames.isEmpty()) {
            return this;
        }

        DocumentNode node = this;
        for (int i = 0; i < pathNames.size(); i++) {
            String apnode = pathNames.get(i);

            if (apnode.equals(ROOT_PATH_STEP)) {
                continue;
            }

            if (node instanceof ContainerNode) {
                resNode = node.getChild(apnode);
            } else if (node instanceof ObjectNode) {
                resNode = ((ObjectNode) node).getField(apnode);
            } else {
                resNode = null;
            }

            if (resNode == null) {
                return null;
            }

            node = resNode;
        }
        return node;
    }

    /**
     * Resolves a dot separated path starting at this node.
     */
    public DocumentNode resolveDottedPath(String path) {
        // The regex "\\." splits on a literal dot, so "a.b" becomes ["a", "b"].
        if (path == null) {
            return null;
        }
        String[] pathsteps = path.split("\\.");
        List pathnames = Arrays.asList(pathsteps);
        return resolvePathNames(pathnames);
    }

    /**
     * Returns null both when the path does not resolve and when the resolved node's value is null;
     * callers cannot tell the two apart from the result.
     */
    public Object getValueAt(String path) {
        if (path == null) {
            return null;
        }
        String[] pathsteps = path.split("\\.");
        List pathnames = Arrays.asList(pathsteps);
        DocumentNode node = resolvePathNames(pathnames);
        if (node == null) {
            return null;
        }
        return node.getValue();
    }

    /**
     * If this node's diff status is one of {@link DiffStatus#ONE_SIDE_ONLY},
     * climbs up through the parents and returns the topmost node that has the same diff status as this.
     * <p>
     * Otherwise null is returned.
     */
    public DocumentNode getTopSameSide() {
        // Climbs while the parent has the same status as this node. Example: a leaf with a
        // one-side status S whose parent is also S and whose grandparent differs returns the
        // parent. Any status outside ONE_SIDE_ONLY gives null.
        if (diffStatus != null && DiffStatus.ONE_SIDE_ONLY.contains(diffStatus)) {
            DocumentNode topMost = this;
            while (topMost.parent != null && diffStatus.equals(topMost.parent.diffStatus)) {
                topMost = topMost.parent;
            }
            return topMost;
        }
        return null;
    }

    /**
     * Pattern values are equal when flags and source text match, and byte[] values when their
     * contents match, because neither type's equals compares content. All other values use
     * Objects.equals, so two null values are equal; a null argument gives false.
     */
    public boolean valueEquals(DocumentNode other) {
        if (other == null) {
            return false;
        }
        if (this.value instanceof Pattern) {
            if (!(other.value instanceof Pattern)) {
                return false;
            }
            Pattern thisPattern = (Pattern) this.value;
            Pattern thatPattern = (Pattern) other.value;

            return thisPattern.flags() == thatPattern.flags() && thisPattern.pattern().equals(thatPattern.pattern());
        } else if (this.value instanceof byte[]) {
            if (!(other.value instanceof byte[])) {
                return false;
            }
            return Arrays.equals((byte[]) this.value, (byte[]) other.value);
        } else {
            return Objects.equals(this.value, other.value);
        }
    }

    /**
     * A node is empty when its value is null, an empty string, an empty array or an empty collection.
     */
    public boolean isEmpty() {

        // Only reference arrays are checked by length; a primitive array such as byte[] is not an
        // Object[] and falls through to false.
        if (value == null) {
            return true;
        }

        if (value instanceof String) {
            return ((String) value).isEmpty();
        } else if (value instanceof Object[]) {
            return ((Object[]) value).length == 0;
        } else if (value instanceof Collection) {
            return ((Collection) value).isEmpty();
        }

        return false;
    }

    public final boolean isNotEmpty() {
        return !isEmpty();
    }

    @Override
    public String toString() {
        // Shows the value only, not the name, and "null" for a missing value.
        if (value == null) {
            return "null";
        } else {
            return value.toString();
        }
    }

    /**
     * Returns a new empty list each time, so changing it has no effect on the node.
     */
    public List getChildren() {
        return Lists.newArrayList();
    }

    /**
     * Gets all descendant-nodes of this node. Includes the current node at index zero.
     */
    public List getDescendants() {
        // Copies the traversal into a new list, so the caller may change it freely.
        return Lists.newArrayList(
                new NodeTraverser(this).preOrderTraversal(this));
    }

    /**
     * Returns a list of all leaves of a Node object. If Node is a leaf, return itself.
     */
    public List getLeaves() {

        // Leaf status comes from the type, not from child count: a DOCUMENT, ARRAY or OBJECT node
        // with no children adds nothing, and a node of any other type returns itself.
        List leaves = new ArrayList();
        if (!isLeaf()) {
            for (DocumentNode node : (List<DocumentNode>) getChildren()) {
                leaves.addAll(node.getLeaves());
            }
        } else {
            leaves.add(this);
        }
        return leaves;
    }


    /**
     * @return true if the node is the root of its tree.
     */
    public boolean isRoot() {
        // Compares by identity with the linked root, so an unlinked node with no parent is still
        // not a root.
        return getRootDocument() == this;
    }

    public boolean isLeaf() {
        // Any type other than DOCUMENT, ARRAY and OBJECT is a leaf; the type must be non-null.
        return !(getType().equals(FieldType.DOCUMENT) || getType().equals(FieldType.ARRAY) ||
                getType().equals(FieldType.OBJECT));
    }


    private String stringify(boolean matchCase) {
        DocumentSerializer toJson = new DocumentSerializer();
        String contentString = toJson.serialize(this);
        if (!matchCase) {
            contentString = contentString.toLowerCase(Locale.ROOT);
        }
        return contentString;
    }

    /**
     * Lowercases the search string and the serialized text together when matchCase is false, so
     * func always compares like with like. func receives (search, text), and its result type is
     * whatever func returns.
     */
    public Object match(String searchStr, boolean matchCase, MatchFunction func) {

        if (!matchCase) {
            searchStr = searchStr.toLowerCase(Locale.ROOT);
        }
        return func.apply(searchStr, stringify(matchCase));
    }

    /**
     * @return whether the serialized node contains searchStr, false on any error
     */
    public boolean contains(String searchStr, boolean matchCase) {
        try {
            // Any failure, including a null searchStr or a serializer error, is caught and
            // reported as no match.
            return (Boolean) match(searchStr, matchCase, (s1, s2) -> s2.contains(s1));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return the matches of searchStr in the serialized node, empty on blank input or any error
     */
    public List findMatches(String searchStr, boolean matchCase) {

        List matches = new ArrayList();
        // isBlank covers null, empty and whitespace-only input, so such a search returns an empty
        // list without serializing the node.
        if (StringUtils.isBlank(searchStr)) {
            return matches;
        }

        try {
            // The result of FileNameUtils.findAll is cast to List; any exception yields the empty
            // list.
            return (List) match(searchStr, matchCase, (s1, s2) -> FileNameUtils.findAll(s2, s1));
        } catch (Exception e) {
            return matches;
        }
    }

    /**
     * @param matchStr
     * @param matchCase
     * @return spans in serialized document where matchStr pattern occurs
     */
    public List findPatternSpans(String matchStr, boolean matchCase) {

        // matchStr is a regex; a syntax error is thrown by Pattern.compile outside the try and
        // reaches the caller. Each span is a Pair of start and exclusive end: "ab" in "xabab"
        // gives (1,3) and (3,5).
        List matches = new ArrayList();
        if (StringUtils.isBlank(matchStr)) {
            return matches;
        }

        Pattern searchPattern;
        if (matchCase) {
            // UNICODE_CHARACTER_CLASS makes classes such as \w Unicode-aware and implies Unicode
            // case folding when combined with CASE_INSENSITIVE.
            searchPattern = Pattern.compile(matchStr, Pattern.UNICODE_CHARACTER_CLASS);
        } else {
            searchPattern = Pattern.compile(matchStr, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
        }

        DocumentSerializer toJson = new DocumentSerializer();

        try {
            // Offsets refer to this serialized text, which is not lowercased here, unlike in
            // match; case is handled by the pattern flags instead.
            String contentString = toJson.serialize(this);
            Matcher matcher = searchPattern.matcher(contentString);
            while (matcher.find()) {
                matches.add(new Pair(matcher.start(), matcher.end()));
            }
        } catch (Exception e) {
            // spans found so far are returned
        }
        return matches;
    }

    /**
     * Copies name, type and value only.
     */
    public DocumentNode copyShallow() {

        // Parent, root, flags, comment, diff status, extra data and extensions are not copied, and
        // the value object is shared by reference rather than cloned.
        DocumentNode node = new DocumentNode(name, type);
        node.value = value;

        return node;
    }

    /**
     * Registers a type alias and several alias names for each field. getDeclaredField checks that
     * each field still exists and throws NoSuchFieldException when one does not.
     */
    public static void registerConverters(XStream xstream) {

        xstream.aliasType("t3.utils.document.h", DocumentNode.class);

        try {
            xstream.aliasField("bgh", DocumentNode.class, DocumentNode.class.getDeclaredField("ROOT_PATH_STEP").getName());
            xstream.aliasField("bgi", DocumentNode.class, DocumentNode.class.getDeclaredField("extensions").getName());
            xstream.aliasField("bgj", DocumentNode.class, DocumentNode.class.getDeclaredField("root").getName());
            xstream.aliasField("bgk", DocumentNode.class, DocumentNode.class.getDeclaredField("parent").getName());
            xstream.aliasField("bgl", DocumentNode.class, DocumentNode.class.getDeclaredField("selected").getName());
            xstream.aliasField("wB", DocumentNode.class, DocumentNode.class.getDeclaredField("hidden").getName());
            xstream.aliasField("bgm", DocumentNode.class, DocumentNode.class.getDeclaredField("comment").getName());
            xstream.aliasField("bgn", DocumentNode.class, DocumentNode.class.getDeclaredField("sourceInfo").getName());
            xstream.aliasField("bgo", DocumentNode.class, DocumentNode.class.getDeclaredField("diffStatus").getName());
            xstream.aliasField("bgp", DocumentNode.class, DocumentNode.class.getDeclaredField("extra").getName());
            xstream.aliasField("bgq", DocumentNode.class, DocumentNode.class.getDeclaredField("flagged").getName());
            xstream.aliasField("bgr", DocumentNode.class, DocumentNode.class.getDeclaredField("parentRef").getName());

            // Second set of names mapped to the same twelve fields as the block above.
            xstream.aliasField("bhj", DocumentNode.class, DocumentNode.class.getDeclaredField("ROOT_PATH_STEP").getName());
            xstream.aliasField("bhk", DocumentNode.class, DocumentNode.class.getDeclaredField("extensions").getName());
            xstream.aliasField("bhl", DocumentNode.class, DocumentNode.class.getDeclaredField("root").getName());
            xstream.aliasField("bhm", DocumentNode.class, DocumentNode.class.getDeclaredField("parent").getName());
            xstream.aliasField("bhn", DocumentNode.class, DocumentNode.class.getDeclaredField("selected").getName());
            xstream.aliasField("wQ", DocumentNode.class, DocumentNode.class.getDeclaredField("hidden").getName());
            xstream.aliasField("bho", DocumentNode.class, DocumentNode.class.getDeclaredField("comment").getName());
            xstream.aliasField("bhp", DocumentNode.class, DocumentNode.class.getDeclaredField("sourceInfo").getName());
            xstream.aliasField("bhq", DocumentNode.class, DocumentNode.class.getDeclaredField("diffStatus").getName());
            xstream.aliasField("bhr", DocumentNode.class, DocumentNode.class.getDeclaredField("extra").getName());
            xstream.aliasField("bhs", DocumentNode.class, DocumentNode.class.getDeclaredField("flagged").getName());
            xstream.aliasField("bht", DocumentNode.class, DocumentNode.class.getDeclaredField("parentRef").getName());

            // Third set of names mapped to the same twelve fields.
            xstream.aliasField("bhL", DocumentNode.class, DocumentNode.class.getDeclaredField("ROOT_PATH_STEP").getName());
            xstream.aliasField("bhM", DocumentNode.class, DocumentNode.class.getDeclaredField("extensions").getName());
            xstream.aliasField("bhN", DocumentNode.class, DocumentNode.class.getDeclaredField("root").getName());
            xstream.aliasField("bhO", DocumentNode.class, DocumentNode.class.getDeclaredField("parent").getName());
            xstream.aliasField("bhP", DocumentNode.class, DocumentNode.class.getDeclaredField("selected").getName());
            xstream.aliasField("wR", DocumentNode.class, DocumentNode.class.getDeclaredField("hidden").getName());
            xstream.aliasField("bhQ", DocumentNode.class, DocumentNode.class.getDeclaredField("comment").getName());
            xstream.aliasField("bhR", DocumentNode.class, DocumentNode.class.getDeclaredField("sourceInfo").getName());
            xstream.aliasField("bhS", DocumentNode.class, DocumentNode.class.getDeclaredField("diffStatus").getName());
            xstream.aliasField("bhT", DocumentNode.class, DocumentNode.class.getDeclaredField("extra").getName());
            xstream.aliasField("bhU", DocumentNode.class, DocumentNode.class.getDeclaredField("flagged").getName());
            xstream.aliasField("bhV", DocumentNode.class, DocumentNode.class.getDeclaredField("parentRef").getName());
        } catch (NoSuchFieldException nsfe) {
            // Logged, not rethrown: aliases registered before the missing field stay in place, and
            // those after it are skipped.
            Logger.error(nsfe, "Field not found");
        }
    }

}
