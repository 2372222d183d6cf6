/*
 * Base for the export wizards: it creates the shared ExportWizardState that subclasses and their
 * pages read and write, and adds behaviour common to them all. Finishing defers to the base wizard
 * and then saves the "ExportWizard" preferences node, the same node the state constructor reads
 * its last choices from. It also builds a styled one-line summary of the selected sources.
 */
package t3.utils.export.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StyledString;

import t3.utils.FileNameUtils;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.DatabaseExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ScriptSource;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.gui.e.T3Wizard;
import t3.utils.ad.AppSettings;

/**
 * Base class of the export wizards.
 */
public abstract class ExportWizardBase extends T3Wizard {

    // Persistent state for the duration of this wizard.
    protected ExportWizardState state;

    public ExportWizardBase() {
        super();
        this.state = new ExportWizardState();
    }

    @Override
    public boolean performFinish() {
        // The base finish runs first and its result is returned unchanged; the settings node is
        // saved whether or not finishing succeeded.
        boolean result = super.performFinish();
        AppSettings.getInstance().getNode("ExportWizard").save();
        return result;
    }

    public ExportFormat getFormat() {
        return this.state.format;
    }

    @Override
    public String getWindowTitle() {
        return "Export";
    }

    public StyledString getSelectionSummary() {
        int sourcesCount = this.state.sources.size();

        StyledString summary = new StyledString(FileNameUtils.pluralize("Selected source", sourcesCount) + ": ");

        // One source shows its display name; zero or several fall through to per-kind counts, so
        // an empty list leaves every count at zero and the summary is just the prefix.
        if (sourcesCount == 1) {
            summary.append(((ExportSource) this.state.sources.get(0)).getDisplayName());
        } else {
            Map<String, Integer> keyCount = new HashMap<>();
            keyCount.put("server", 0);
            keyCount.put("database", 0);
            keyCount.put("collection", 0);

            // Each source adds one to at most one counter, and subtypes other than these three are
            // not counted. For example, one ScriptSource and two CollectionExportSources give
            // server 1 and collection 2.
            for (ExportSource source : (List<ExportSource>) this.state.sources) {
                if (source instanceof ScriptSource) {
                    keyCount.replace("server", keyCount.get("server") + 1);
                } else if (source instanceof DatabaseExportSource) {
                    keyCount.replace("database", keyCount.get("database") + 1);
                } else if (source instanceof CollectionExportSource) {
                    keyCount.replace("collection", keyCount.get("collection") + 1);
                }
            }

            List<String> parts = new ArrayList<>();
            // Kinds with a zero count are dropped. HashMap iteration order is unspecified, so this
            // code does not fix the order of the server, database and collection parts.
            keyCount.forEach((key, value) -> {
                if (value > 0) {
                    parts.add(FileNameUtils.formatCount(value, key));
                }
            });

            summary.append(String.join(", ", parts));
        }

        return summary;
    }

    @Override
    public String getFinishLabel() {
        return "Configure";
    }
}
