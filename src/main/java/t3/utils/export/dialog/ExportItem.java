package t3.utils.export.dialog;

import java.util.List;

import org.eclipse.jface.viewers.StyledString;

/**
 * A row of the export tab's unit list: a unit, or one line of a unit's query; the column label
 * providers read it through the defaults below.
 */
public interface ExportItem {

    String getLabel();

    StyledString getStyledLabel();

    String getSourceText();

    String getSourceType();

    String getSourceDescription();

    String getTargetLabel();

    StyledString getStyledTargetLabel();

    String getUnitTypeTitle();

    boolean hasChildren();

    List getChildren();

    boolean isStale();

    boolean isValid();

    /**
     * These defaults let the column label providers read any row through one set of getters, each
     * mapping to one core getter.
     */
    default StyledString getStyledText() {
        return getStyledTargetLabel();
    }

    default StyledString getSourceStyledText() {
        return getStyledLabel();
    }

    default String getNameText() {
        return getLabel();
    }

    default String getItemText() {
        return getUnitTypeTitle();
    }

    default String getToolTip() {
        return getSourceDescription();
    }

    default String getSourceToolTip() {
        return getSourceDescription();
    }

    default boolean isAvailable() {
        return isValid();
    }

    /**
     * No row is active unless an implementation overrides this.
     */
    default boolean isActive() {
        return false;
    }
}
