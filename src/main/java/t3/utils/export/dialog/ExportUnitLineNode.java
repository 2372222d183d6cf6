/*
 * Represents one line of a multi-line unit source as a child row in the unit list. It shows the
 * line in the source column and leaves the name, format and target columns empty. The source type,
 * stale state and validity come from the parent unit node, so a line row follows its unit's state.
 */
package t3.utils.export.dialog;

import java.util.List;

import org.eclipse.jface.viewers.StyledString;

/**
 * A child row of a unit whose source spans several lines: one line of its query or pipeline.
 */
public class ExportUnitLineNode implements ExportItem {
    private final String line;
    /**
     * The owning unit row. The content provider's getParent and the selection helpers map a
     * selected line back to this node.
     */
    private final ExportUnitTreeNode parent;

    public ExportUnitLineNode(String line, ExportUnitTreeNode parent) {
        this.line = line;
        this.parent = parent;
    }

    public ExportUnitTreeNode getParent() {
        return parent;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public StyledString getStyledLabel() {
        return new StyledString(line);
    }

    @Override
    public String getSourceText() {
        return line;
    }

    @Override
    public String getSourceType() {
        return parent.getSourceType();
    }

    @Override
    public String getSourceDescription() {
        return line;
    }

    @Override
    public String getTargetLabel() {
        return "";
    }

    @Override
    public StyledString getStyledTargetLabel() {
        return new StyledString("");
    }

    @Override
    public String getUnitTypeTitle() {
        return "";
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public List getChildren() {
        return null;
    }

    @Override
    public boolean isStale() {
        return parent.isStale();
    }

    @Override
    public boolean isValid() {
        return parent.isValid();
    }
}
