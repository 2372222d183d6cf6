/*
 * Holds the values the export wizard pages share while a wizard is open; its fields are public and
 * are set directly by the wizards and pages. The constructor starts with an empty source list and
 * restores the last source type and export format from the "ExportWizard" preferences node,
 * falling back to CONNECTION_TREE_ITEM and JSON. With ROBO enabled the format is always MONGODUMP
 * and no stored format is read.
 */
package t3.utils.export.wizard;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import t3.eldanex.gui.query.QueryOptions;
import t3.utils.Features;
import app.utils.connman.ConnectionHandle;
import t3.utils.export.target.ExportTarget;
import t3.utils.export.wizard.ui.options.ExportEntryPoint;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.export.wizard.ui.options.SourceKind;
import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;
import t3.utils.sqlexport.model.SqlExportOptions;

/**
 * Container for info that will be displayed/edited by the wizard while open.
 */
public class ExportWizardState {
    public SourceKind sourceType;
    public Set nodeTypes;
    public Set excludedNodeTypes;
    public boolean sourceSelected = false;
    public ExportEntryPoint entryPoint;
    public List sources;
    public SqlExportOptions sqlExportOptions;
    public ExportTarget exportTarget;
    public boolean singleSource = false;
    public ExportFormat format;

    /**
     * These stay null unless a wizard sets them; FormatExportWizard fills all four from its
     * constructor arguments.
     */
    public ConnectionHandle connection = null;
    public ConnectionHandle connectionCopy = null;
    public String outputPath = null;
    public QueryOptions settings = null;


    public ExportWizardState() {
        sources = new ArrayList<>();
        PreferenceNode node = AppSettings.getInstance().getNode("ExportWizard");
        // valueOf throws IllegalArgumentException if the stored name matches no SourceKind
        // constant.
        this.sourceType = SourceKind.valueOf(node.getProperty("lastSelectedNewSourceType", SourceKind.CONNECTION_TREE_ITEM.toString()));
        if (Features.ROBO.isEnabled()) {
            this.format = ExportFormat.MONGODUMP;
        } else {
            this.format = ExportFormat.valueOf(node.getProperty("lastSelectedExportFormat", ExportFormat.JSON.toString()));
        }
    }
}
