/*
 * Holds what an export is launched with: the source, format handler, scope source and executor,
 * plus suppliers that report which export scopes are offered, each returning false unless
 * replaced.
 */
package t3.utils.export.wizard.ui.options;

import java.util.function.Supplier;

import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.core.ExportExecutor;
import t3.utils.export.core.ExportScopeSource;
import t3.utils.export.core.ExportFormatHandler;

public class ExportEntryPoint {
	public CollectionExportSource collectionSource;
	public ExportFormatHandler format;
	public ExportScopeSource scope;
	public ExportExecutor executor;

	public Supplier entireCollectionAvailable = () -> false;
	public Supplier queryAvailable = () -> false;
	public Supplier cursorAvailable = () -> false;
	public Supplier selectionAvailable = () -> false;
}
