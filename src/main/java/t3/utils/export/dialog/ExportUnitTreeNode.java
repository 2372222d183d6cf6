package t3.utils.export.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ScriptSource2;
import t3.utils.export.source.TextSource;
import t3.utils.export.model.ExportUnit;

/**
 * Tree node for an export unit.
 */
public class ExportUnitTreeNode implements ExportItem {

    /**
     * Index of the export unit in the list of export units
     */
    private int unitIndex;
    
    /**
     * The export unit this node represents.
     */
    private ExportUnit exportUnit;
    
    /**
     * The tab item associated with this node.
     */
    private CTabItem tabItem;
    
    /**
     * Creates a new tree node for an export unit.
     *
     * @param index Index of the export unit in the list of export units
     * @param unit The export unit this node represents
     */
    public ExportUnitTreeNode(int index, ExportUnit unit) {
        this.unitIndex = index;
        this.exportUnit = unit;
    }
    
    /**
     * Gets the export unit this node represents.
     * 
     * @return The export unit
     */
    public ExportUnit getExportUnit() {
        return exportUnit;
    }
    
    @Override
    public String getLabel() {
        // Stale units get a " (Stale)" suffix so both plain and styled labels show it.
        return exportUnit.getSource().getLabel() + (exportUnit.isStale() ? " (Stale)":"");
    }

    @Override
    public StyledString getStyledLabel() {
        // The suffix is appended to the styled label returned by the source.
        return exportUnit.getSource().getStyledLabel().append(exportUnit.isStale() ? " (Stale)":"");
    }

    @Override
    public String getSourceText() {

        ExportSource exportSource = exportUnit.getSource();
        // For script and text sources the content is shown. For all other sources the location is
        // shown.
        if (exportSource instanceof ScriptSource2 || exportSource instanceof TextSource) {
            return exportSource.getText();
        }
        return exportSource.getLocation();
    }

    @Override
    public String getSourceType() {
        return exportUnit.getSource().getSourceType();
    }

    @Override
    public String getSourceDescription() {
        return exportUnit.getSource().getDescription();
    }

    @Override
    public String getTargetLabel() {
        // A unit with no target shows an empty label rather than throwing.
        if (exportUnit.getTarget() == null) {
            return "";
        }

        // A linked target shows its linked item's label, and this repeats along a chain of links.
        if (exportUnit.getTarget().isLinked())
            return exportUnit.getTarget().getLinkedItem().getTargetLabel();

        return !exportUnit.getTarget().hasPath() ? exportUnit.getTarget().getDisplayText() :  exportUnit.getTarget().getPath().toString();
    }

    @Override
    public StyledString getStyledTargetLabel() {
        if (exportUnit.getTarget() == null) {
            return new StyledString("");
        }

        if (exportUnit.getTarget().isLinked())
            return exportUnit.getTarget().getLinkedItem().getStyledTargetLabel();

        return !exportUnit.getTarget().hasPath() ?
                new StyledString(exportUnit.getTarget().getDisplayText()) :
                new StyledString(exportUnit.getTarget().getPath().toString());
    }

    @Override
    public String getUnitTypeTitle() {
        return exportUnit.getType().getDescriptionTitle();
    }

    @Override
    public boolean hasChildren() {
        return exportUnit.getSource().isMultiLine();
    }

    @Override
    public List getChildren() {
        // Each line of a multi-line source becomes a child. split drops trailing empty lines, so
        // "a\nb\n" gives two children.
        if (exportUnit.getSource().isMultiLine()) {
            List children = new ArrayList<>();
            for (String line : exportUnit.getSource().getText().split("\n")) {
                children.add(new ExportUnitLineNode(line, this));
            }
            return children;
        }
        // Returns null, not an empty list, when there are no children, so callers must check
        // hasChildren or test for null.
        return null;
    }

    /**
     * Gets the index of the export unit in the list of export units.
     * 
     * @return The index of the export unit
     */
    public int getUnitIndex() {
        // This is a plain stored value that can change through setUnitIndex. The owner must update
        // it when units are reordered.
        return unitIndex;
    }
    
    /**
     * Gets the tab item associated with this node.
     * 
     * @return The tab item
     */
    public CTabItem getTabItem() {
        return tabItem;
    }
    
    /**
     * Sets the index of the export unit in the list of export units.
     * 
     * @param index The new index
     */
    public void setUnitIndex(int index) {
        this.unitIndex = index;
    }
    
    /**
     * Sets the tab item associated with this node.
     * 
     * @param tabItem The tab item
     */
    public void setTabItem(CTabItem tabItem) {
        this.tabItem = tabItem;
    }

    @Override
    public boolean isStale() {
        return exportUnit.isStale();
    }

    @Override
    public boolean isValid() {
        return exportUnit.isValid();
    }
}
