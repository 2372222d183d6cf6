/*
 * Builds the composite that shows and changes the source of one export unit. A bold title is
 * always added, but the source field widget is created only when the current source has a
 * non-empty label. The widget gets callbacks for its styled text, for opening a wizard dialog, and
 * for a list of nodes handed in from the connection tree. Both the wizard and the tree node path
 * end in applySource, which checks or rebuilds the new source, stores it on the shared export
 * unit, refreshes the field and reports a SourceState to the source listener. The export unit is
 * changed in place, so every other holder of it sees the new source.
 */
package t3.utils.export.formatui;

import com.google.common.base.Strings;

import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import eldanex.gui.ActivationPanel;
import eldanex.gui.SourceFieldWidget;
import eldanex.gui.UnitAction;
import t3.eldanex.gui.scan.ScanMode;
import t3.eldanex.gui.scan.dialog.ScanOptionsPage;
import t3.utils.LabelFormatter;
import app.utils.connman.AuthMechanism;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionSource;
import t3.utils.export.wizard.FormatExportWizard;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.export.wizard.ui.options.SourceKind;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.ConnectionBoundSource;
import t3.utils.export.source.DatabaseExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ExportSources;
import t3.utils.export.source.GridFSBucket;
import t3.utils.export.source.ScriptSource;
import t3.utils.export.source.ScriptSource2;
import t3.utils.export.source.TextSource;
import t3.utils.export.target.ExportTarget;
import t3.utils.export.model.ExportUnit;
import t3.utils.gui.dialog.PageDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.model.CollectionNode;

public class SourcePanel extends Composite {
    private ExportUnit exportUnit;
    /**
     * Receives one SourceState after each applied source change; applySource calls it without a
     * null check, so it must be set whenever a source can be applied.
     */
    private Consumer sourceListener;
    /**
     * May be null when the three-argument constructor is used; it is passed to the widget as is.
     */
    private final Runnable onAdd;
    private final Runnable onRemove;

    /**
     * Stays null when the source label is null or empty, which is why refresh checks it.
     */
    private SourceFieldWidget sourceField;

    public SourcePanel(Composite parent, ExportUnit exportUnit, Consumer sourceListener) {
        // The short form gives the widget no add or remove callbacks.
        this(parent, exportUnit, sourceListener, null, null);
    }

    public SourcePanel(Composite parent, ExportUnit exportUnit, Consumer sourceListener, Runnable onAdd, Runnable onRemove) {
        super(parent, SWT.NONE);
        this.exportUnit = exportUnit;
        this.sourceListener = sourceListener;
        this.onAdd = onAdd;
        this.onRemove = onRemove;

        // buildUi reads exportUnit and the callbacks, so every field must be assigned before this
        // call.
        buildUi();
    }

    private void buildUi() {
        ExportSource exportSource = exportUnit.getSource();
        // The lambdas below capture this format value once, so compatibility checks and the wizard
        // use the format the unit had when the panel was built.
        ExportFormat exportFormat = exportUnit.getFormat();
        // No outer margins; the vertical spacing of 8 separates the title from the source field.
        setLayout(GridLayoutBuilder.blank().withMargins(0, 0).withSpacing(0, 8).build());
        setLayoutData(GridDataBuilder.create().grab(true, false).build());

        Label title = new Label(this, SWT.NONE);
        title.setText("Export source");
        title.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        // A null or empty label skips the whole field, leaving only the title.
        if(!Strings.isNullOrEmpty(exportSource.getLabel())) {
            sourceField = new SourceFieldWidget(this,
                    UnitAction.CHANGE_SOURCE,

                    () -> {
                        // The source is read again on each call, so the text follows sources set
                        // later by applySource.
                        ExportSource newExportSource = exportUnit.getSource();
                        StyledString data = newExportSource.getStyledLabel();
                        // A stale source gets a warning line appended to its styled label;
                        // otherwise an empty string is appended.
                        String msg = newExportSource.isStale()
                                ? "\n- This export source is stale and cannot be exported. Please select a new export source."
                                : "";

                        data.append(msg);

                        return data;
                    },

                    () -> {
                        // The defaults passed to the wizard when the current source is not bound
                        // to a connection.
                        UUID connectionId = null;
                        String prefix = "";
                        ExportSource currentSource = exportUnit.getSource();

                        // The wizard opens on the page that matches the current source type: text
                        // sources start on a find query, ScriptSource2 on an aggregate, anything
                        // else on the tree.
                        SourceKind defaultSource;

                        if (currentSource instanceof TextSource) {
                            defaultSource = SourceKind.FIND_QUERY;
                        }
                        else if (currentSource instanceof ScriptSource2) {
                            defaultSource = SourceKind.AGGREGATE_QUERY;
                        }
                        else {
                            defaultSource = SourceKind.CONNECTION_TREE_ITEM;
                        }

                        // Only connection-bound sources supply a preset connection and database.
                        // Otherwise connectionId stays null and the prefix stays empty.
                        if (currentSource instanceof ConnectionBoundSource) {
                            ConnectionBoundSource boundSource = (ConnectionBoundSource) currentSource;
                            connectionId = boundSource.getConnectionId();
                            prefix = boundSource.getDatabaseName();
                        }

                        // connectionId may still be null here if the source is not
                        // connection-bound.
                        ConnectionHandle defaultConnection = ActivationPanel.getInstance()
                                .getConnectionManager()
                                .getConnection(connectionId, false);

                        FormatExportWizard wizard = new FormatExportWizard(defaultSource, exportFormat, defaultConnection,
                                prefix, exportUnit.getScanSettings());
                        SourceSelectionDialog dialog = new SourceSelectionDialog(this, getShell(), wizard);

                        // Cancelling the dialog leaves the unit untouched and calls no listener.
                        if (dialog.open() == Window.OK) {
                            ScanMode scanMode = wizard.getSettings().getScanMode();
                            // Stored settings are replaced unless the mode is DO_NOT_SCAN. A null
                            // mode still replaces them, but it gives scanChanged false below.
                            if (scanMode != ScanMode.DO_NOT_SCAN) {
                                exportUnit.setScanSettings(wizard.getSettings());
                            }

                            applySource(wizard.getConnection(), wizard.getSource(), scanMode != null && scanMode != ScanMode.DO_NOT_SCAN);
                        }
                    },

                    onAdd,
                    onRemove,

                    () -> LabelFormatter.format(exportUnit.getSource().getLabel()),

                    list -> {
                        // Exactly one node is accepted; an empty list or several nodes go to the
                        // error at the end.
                        if (list.size() == 1) {
                            // scanMode stays null for every format except the tabular ones, so
                            // scanChanged is false for them.
                            ScanMode scanMode = null;

                            // Every item is assumed to be a CollectionNode; the cast fails for any
                            // other type.
                            CollectionNode node = (CollectionNode) list.get(0);
                            // A null result means the node is not exportable, and the else branch
                            // below picks the message.
                            ExportSource newSource = ExportSources.toExportSource(node);

                            if (newSource != null) {
                                // Each case appends its own reason to this prefix, but the message
                                // is shown only if output stays null.
                                String errStr = "The selected source is not compatible with the " + "format of this export unit ("
                                        + exportFormat.getDescriptionTitle() + ").\n";
                                ExportSource output = null;

                                switch(exportFormat) {
                                // JSON takes any convertible source.
                                case JSON:
                                    output = newSource;
                                    break;

                                case MONGODUMP:
                                    // The stored connection is looked up by the new source's id
                                    // and cast to ConnectionSource to read its auth mechanism.
                                    ConnectionSource connectionSource = (ConnectionSource) ActivationPanel.getInstance().getConnectionManager()
                                            .getConnectionStore()
                                            .get(newSource.getConnectionId());

                                    // The OIDC test comes first, so an OIDC connection is rejected
                                    // even when the source is a database or collection.
                                    if (connectionSource.getAuthMechanism().equals(AuthMechanism.OIDC)) {
                                        errStr += "This format does not support OIDC authenticated connections.";
                                    }
                                    else if (isServerDatabaseOrCollection(newSource)) {
                                        output = newSource;
                                    }
                                    else {
                                        errStr += "This format only supports Server, Database and Collection sources";
                                    }

                                    break;

                                case EXCEL:
                                case SQL:
                                case CSV:
                                    // Tabular formats take only collection or GridFS bucket
                                    // sources, and only these go on to the scan options page.
                                    if (newSource instanceof CollectionExportSource || newSource instanceof GridFSBucket) {
                                        output = newSource;
                                    }

                                    if (output != null) {
                                        ScanOptionsPage scanPage = new ScanOptionsPage("Change source", true, newSource.hasFixedFields(),
                                                newSource.hasCustomFields(), exportUnit.getScanSettings());
                                        // The scan options page opens in a modal dialog; OK is the
                                        // only way on to applying the source.
                                        boolean ok = new PageDialog(getShell(), scanPage).open() == Window.OK;

                                        if (ok) {
                                            scanMode = scanPage.getScanSettings().getScanMode();
                                            // As in the wizard, DO_NOT_SCAN keeps the earlier scan
                                            // settings, and scanMode stays set so scanChanged is
                                            // worked out below.
                                            if (scanMode != ScanMode.DO_NOT_SCAN) {
                                                exportUnit.setScanSettings(scanPage.getScanSettings());
                                            }
                                        }
                                        else {
                                            // Cancelling the scan page drops the whole change
                                            // quietly, with no error and no source set.
                                            return;
                                        }
                                    }

                                    // This is appended even on success, which is harmless because
                                    // errStr is used only when output is null.
                                    errStr += "This format only supports Collection and GridFSBucket sources";
                                    break;

                                case COLLECTION:
                                    if (newSource instanceof CollectionExportSource || newSource instanceof GridFSBucket) {
                                        output = newSource;
                                    }
                                    errStr += "This format only supports Collection and GridFSBucket sources";
                                    break;

                                // Any other format leaves output null and ends in the error
                                // dialog.
                                default:;
                                }

                                if (output != null) {
                                    // Example: a CSV unit whose scan page returns a mode other
                                    // than DO_NOT_SCAN gets scanChanged true, while JSON keeps
                                    // scanMode null and gets false.
                                    applySource(node.getConnection(), newSource, scanMode != null && scanMode != ScanMode.DO_NOT_SCAN);
                                }
                                else {
                                    MessageDialogs.showError(getShell(), "Invalid export source", errStr);
                                }
                            }
                            else {
                                // Node kinds not tested below leave error null, so the selection
                                // is ignored with no message.
                                String error = null;

                                if (ExportSources.isIndex(node)) {
                                    error = "Indexes can not be selected as an export source.";
                                }
                                else if (ExportSources.isPlaceholder(node)) {
                                    error = "Placeholders can not be selected as an export source.";
                                }
                                else if (ExportSources.isFunction(node)) {
                                    error = "Functions can not be selected as an export source.\n" + "To export functions, "
                                            + "choose the System > system.js node.";
                                }
                                else if (ExportSources.isUser(node)) {
                                    error = "Users can not be selected as an export source.";
                                }
                                else if (ExportSources.isRole(node)) {
                                    error = "Roles can not be selected as an export source.";
                                }

                                if (error != null) {
                                    MessageDialogs.showError(getShell(), "Invalid export source", error);
                                }
                            }
                        }
                        else {
                            // Shown for an empty list as well as for several nodes.
                            MessageDialogs.showError(getShell(), "Invalid export source",
                                    "An export unit may only have one export source.");
                        }
                    },
                    !exportUnit.getSource().hasFixedFields() && !exportUnit.getSource().hasCustomFields(),
                    false);
        }

        // Runs even without a source field, so the title is still laid out.
        refresh();
    }

    /**
     * Used only by the MONGODUMP case to accept ScriptSource, DatabaseExportSource or
     * CollectionExportSource.
     */
    private static boolean isServerDatabaseOrCollection(ExportSource source) {
        return source instanceof ScriptSource
                || source instanceof DatabaseExportSource
                || source instanceof CollectionExportSource;
    }

    /**
     * Replaces the unit's source and tells the listener. scanChanged is passed through unchanged,
     * and updateOnly becomes false only when a query source is rebuilt.
     */
    private void applySource(ConnectionHandle connection, ExportSource source, boolean scanChanged) {
        boolean updateOnly = true;

        // Read from the old source before it is replaced, so the listener learns whether the
        // previous source was live.
        boolean liveSource = exportUnit.getSource().isLive();

        // A collection source going to a collection target must not point at the target collection
        // itself.
        if(source instanceof CollectionExportSource && exportUnit.getTargetSettings().isCollection()) {
            CollectionExportSource collectionSource = (CollectionExportSource) source;
            ExportTarget target = exportUnit.getTargetSettings().getCollectionTarget();

            if (collectionSource.isSameCollection(target.getConnectionId(), target.getDatabaseName(), target.getCollectionName())) {
                MessageDialogs.showError(getShell(), "Invalid export source",
                        "The source of a collection export cannot be the same as the target.");
                // Returning here keeps the old source and skips the listener call.
                return;
            }
        }

        // query sources keep their current query settings, only the location changes
        else if (source instanceof ScriptSource2 && exportUnit.getSource() instanceof ScriptSource2) {
            ScriptSource2 oldSource = (ScriptSource2) exportUnit.getSource();

            source = new ScriptSource2(source.getConnectionId(), source.getDatabaseName(),
                    source.getCollectionName(), oldSource.getPipeline(), oldSource.getAggregateOptions());
            // For example, moving an aggregate to another database and collection keeps its
            // pipeline and options but reports updateOnly false.
            updateOnly = false;
        }

        else if (source instanceof TextSource && exportUnit.getSource() instanceof TextSource) {
            TextSource oldSource = (TextSource) exportUnit.getSource();

            source = new TextSource(source.getConnectionId(), source.getDatabaseName(), source.getCollectionName(),
                    oldSource.getFilter(), oldSource.getProjection(), oldSource.getSort(),
                    oldSource.getSkip(), oldSource.getLimit(), oldSource.getCollation(),
                    oldSource.getHint());
            // The new TextSource takes only the location from the picked source; filter,
            // projection, sort, skip, limit, collation and hint come from the old one.
            updateOnly = false;
        }

        // The source is stored and the field refreshed before the listener runs, so the listener
        // sees the new source on the unit.
        exportUnit.setSource(source);
        refresh();

        sourceListener.accept(new SourceState(connection, liveSource, scanChanged, updateOnly));
    }

    /**
     * Public so callers can resync the field after changing the unit's source elsewhere.
     */
    public void refresh() {
        // the source field only exists when the source has a label
        if (sourceField != null) {
            sourceField.setSource(exportUnit.getSource());
        }
        // Both flags relayout the whole subtree, since the field's text length can change its
        // height.
        layout(true, true);
    }
}
