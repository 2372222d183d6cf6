package t3.utils.export.core;

import t3.utils.export.source.ExportSource;
import t3.utils.export.wizard.ui.options.ExportSourceScope;

/**
 * What a documents view exports for each scope: its collection, its query, the documents its
 * cursor shows, or the selected ones.
 */
@FunctionalInterface
public interface ExportScopeSource {

    /**
     * Gives one source per scope, so a lambda over the view's current state can implement it.
     */
    ExportSource getSource(ExportSourceScope scope);
}
