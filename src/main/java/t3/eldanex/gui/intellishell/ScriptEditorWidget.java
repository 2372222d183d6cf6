package t3.eldanex.gui.intellishell;

import java.util.function.Consumer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.intellishell.units.model.ScriptUnitModel;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.activation.ActivationResult;

/**
 * The IntelliShell script editor embedded in a script unit's tab: the script's name and text, for
 * the connection and database it runs on.
 */
public class ScriptEditorWidget extends Composite {
    private final ConnectionHandle connection;
    private final String catalog;
    private final Text nameText;
    private final StyledText scriptText;

    public ScriptEditorWidget(Composite parent, ConnectionHandle connection, String catalog) {
        super(parent, SWT.NONE);
        this.connection = connection;
        this.catalog = catalog;
        setLayout(GridLayoutBuilder.tight().withColumns(2).withMargins(8, 5).withSpacing(5, 5).build());
        Label header = new Label(this, SWT.NONE);
        // Without a catalog, the header names only the connection.
        header.setText("IntelliShell script on " + connection + (catalog == null ? "" : " / " + catalog));
        header.setLayoutData(GridDataBuilder.create().withSpan(2, 1).withGrab(true, false).build());
        new Label(this, SWT.NONE).setText("Script name:");
        nameText = new Text(this, SWT.BORDER);
        nameText.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());
        scriptText = new StyledText(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        scriptText.setFont(JFaceResources.getTextFont());
        scriptText.setLayoutData(GridDataBuilder.createFilled().withSpan(2, 1).build());
        // Both fields stay disabled until initialize, so nothing can be typed before bind has
        // filled them.
        scriptText.setEnabled(false);
        nameText.setEnabled(false);
    }

    /**
     * Opens an editor in the container for the connection and database: its activation (what the
     * script runs on) goes to onActivation, then the editor to onOpen; a failure goes to onError.
     */
    public static void open(ConnectionHandle connection, String catalog, Consumer<ActivationResult> onActivation,
            Consumer<Exception> onError, Composite container, Consumer<ScriptEditorWidget> onOpen, String key) {
        try {
            ScriptEditorWidget editor = new ScriptEditorWidget(container, connection, catalog);
            editor.setData(key);
            // Activation is reported before onOpen receives the editor. A RuntimeException from
            // the constructor or either callback goes to onError, and other exceptions are not
            // caught. An editor already built stays in the container.
            onActivation.accept(new ActivationResult(connection, catalog));
            onOpen.accept(editor);
        } catch (RuntimeException e) {
            onError.accept(e);
        }
    }

    /**
     * Shows the unit's script, and keeps the unit up to date with each edit, telling onChange.
     */
    public void bind(ScriptUnitModel model, Runnable onChange) {
        // The texts are set before the listeners are added, so filling them neither writes to the
        // model nor runs onChange. A null value shows as empty.
        nameText.setText(model.getScriptName() == null ? "" : model.getScriptName());
        scriptText.setText(model.getScript() == null ? "" : model.getScript());
        // Each edit writes the whole text to the model, then runs onChange. Each call to bind adds
        // another pair of listeners.
        nameText.addModifyListener(e -> {
            model.setScriptName(nameText.getText());
            onChange.run();
        });
        scriptText.addModifyListener(e -> {
            model.setScript(scriptText.getText());
            onChange.run();
        });
    }

    /**
     * Makes the bound editor ready for typing.
     */
    public void initialize() {
        nameText.setEnabled(true);
        scriptText.setEnabled(true);
        scriptText.setFocus();
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    public String getCatalog() {
        return catalog;
    }

    public StyledText getScriptText() {
        return scriptText;
    }

    public Text getNameText() {
        return nameText;
    }
}
