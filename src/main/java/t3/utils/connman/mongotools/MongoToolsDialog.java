package t3.utils.connman.mongotools;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;
import t3.utils.au.CustomPathTool;
import t3.utils.au.SystemPathTool;
import t3.utils.au.ToolDefault;
import t3.utils.au.ToolLookup;
import t3.utils.au.ToolSpec;
import t3.utils.gui.dialogs.BaseDialog;

/**
 * The preferences dialog for the MongoDB tools: a {@link MongoToolsContainer} whose choice OK keeps
 * in the preference node "MongoTools" (keys "mongodump/kind", "mongodump/path", likewise for
 * mongorestore), where {@link #getDumpTool()} and {@link #getRestoreTool()} read it.
 */
public class MongoToolsDialog extends BaseDialog {

    /**
     * The kind texts below are what the preference file holds. Changing one leaves saved choices
     * unmatched, and load falls back to the default.
     */
    private static final String NODE = "MongoTools";
    private static final String BUNDLED = "bundled";
    private static final String SYSTEM_PATH = "path";
    private static final String CUSTOM = "custom";

    private MongoToolsContainer container;

    public MongoToolsDialog(Shell parentShell) {
        super(parentShell);
        setTitle("MongoDB Tools");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        container = new MongoToolsContainer(area);
        return area;
    }

    @Override
    protected void populateFields() {
        // Cleared first so that only the saved choices fill the container.
        container.reset();
        container.setDumpTool(getDumpTool());
        container.setRestoreTool(getRestoreTool());
    }

    @Override
    protected void okPressed() {
        // The container's choices are read and saved before super.okPressed runs.
        save("mongodump", container.getDumpTool());
        save("mongorestore", container.getRestoreTool());
        super.okPressed();
    }

    /**
     * The mongodump to run, as chosen in this dialog.
     */
    public static ToolSpec getDumpTool() {
        return load("mongodump");
    }

    /**
     * The mongorestore to run, as chosen in this dialog.
     */
    public static ToolSpec getRestoreTool() {
        return load("mongorestore");
    }

    /**
     * The saved choice; without one, the bundled tool where this installation has it, else the one
     * on the PATH.
     */
    private static ToolSpec load(String toolName) {
        // The keys end up as "MongoTools/mongodump/kind" and "MongoTools/mongodump/path".
        PreferenceNode node = AppSettings.getInstance().child(NODE).child(toolName);
        // Gives "" when nothing is saved, never null, so equals is safe to call and no kind
        // matches.
        String kind = node.getString("kind");
        if (kind.equals(CUSTOM)) {
            return ToolLookup.getCustom(toolName, node.getString("path"));
        } else if (kind.equals(SYSTEM_PATH)) {
            return ToolLookup.getFromPath(toolName);
        } else if (kind.equals(BUNDLED) || ToolLookup.isBundledAvailable(toolName)) {
            return ToolLookup.getBundled(toolName, ToolDefault.DEFAULT);
        }
        // Reached only with no saved kind and no bundled tool.
        return ToolLookup.getFromPath(toolName);
    }

    private static void save(String toolName, ToolSpec tool) {
        PreferenceNode node = AppSettings.getInstance().child(NODE).child(toolName);
        // Only a custom tool needs its path saved; the other kinds are rebuilt from the tool name
        // alone.
        if (tool instanceof CustomPathTool) {
            node.putString("kind", CUSTOM);
            node.putString("path", tool.getPath());
        } else {
            // Any tool that is neither custom nor a PATH tool is stored as bundled.
            node.putString("kind", tool instanceof SystemPathTool ? SYSTEM_PATH : BUNDLED);
            // null removes a custom path left from an earlier choice.
            node.putString("path", null);
        }
        // Writes the whole preference file, once for each tool.
        node.save();
    }
}
