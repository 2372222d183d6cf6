/*
 * Each tree column gets its own instance, chosen by a column constant, whose getText turns a
 * DocumentNode into that column's text; value text comes from the view's shared ValueEditors.
 * Value colours follow the field-type colour scheme from the settings, or the default scheme when
 * none is stored, read once when the provider is made.
 */
package t3.utils.docsview;

import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import t3.utils.BsonUtils;
import t3.utils.document.DocumentNode;
import t3.utils.document.RootNode;
import t3.utils.gui.ThemeColors;
import t3.utils.gui.colors.ColorScheme;
import t3.utils.settings.Settings;

/**
 * One column of the documents tree: a node's key (a document's number and _id), value or type.
 */
class NodeLabelProvider extends TextCellLabelProvider {
    /**
     * Column constants passed by DocsView.addColumn; any column other than KEY or VALUE gets the
     * type description.
     */
    static final int KEY = 0;
    static final int VALUE = 1;
    static final int TYPE = 2;

    private final int column;
    private final ValueEditors editors;
    private final ColorScheme fieldTypeColors;

    NodeLabelProvider(int column, ValueEditors editors) {
        this.column = column;
        this.editors = editors;
        Map stored = Settings.getInstance().getFieldTypeColors();
        // The scheme is read once per provider, so colour settings changed later show only in
        // providers made afterwards.
        fieldTypeColors = stored == null ? ColorScheme.createDefaultFieldTypeScheme() : ColorScheme.fromMap(stored);
    }

    /**
     * Values take their field type's colour from the field-type scheme; the rest keep the
     * control's own.
     */
    @Override
    public Color getForeground(Object element) {
        RGB rgb = fieldTypeColors.getColorOptionIfEnabled(((DocumentNode) element).getType()).getRgb();
        // The colour is looked up for every column but used only for values; returning null leaves
        // the control's own colour.
        return column != VALUE || rgb == null ? null : ThemeColors.getColor(rgb);
    }

    @Override
    public String getText(Object element) {
        DocumentNode node = (DocumentNode) element;
        switch (column) {
            case KEY:
                if (node instanceof RootNode) {
                    DocumentNode id = node.getChild("_id");
                    // A document row reads as its number and its _id as JSON, such as (3) followed
                    // by the id; without an _id child only "(3) " is shown.
                    return "(" + ((RootNode) node).getRootMetaData().get(DocsView.INDEX_KEY) + ") " + (id == null ? "" : BsonUtils.valueToJson(id.getValue()));
                }
                return node.getName();
            case VALUE:
                return editors.displayText(node);
            default:
                return node.getType().getDescription();
        }
    }
}
