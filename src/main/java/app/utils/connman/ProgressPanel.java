/*
 * Shows a running operation as one row holding a cancel tool item, an indeterminate progress bar
 * and a message label, all built by the constructor under the given parent. Messages and reports
 * are recorded in a ProgressLog, and setMessage also copies the latest message into the label.
 * close and finish both dispose the row and re-lay out the parent through
 * LayoutUtils.runOnDisplay; finish then runs the registered finish listeners. The cancel item
 * starts with a default listener, which setCancelAction swaps for a caller-supplied action.
 */
package app.utils.connman;

import java.util.LinkedHashSet;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.layout.WidgetFactories;

/**
 * The panel containing the {@link ProgressBar}, a cancel button and a message label.
 */
public class ProgressPanel implements ProgressReporter {
    private final Composite parent;
    /**
     * Insertion-ordered set: listeners run in the order they were added, and adding the same
     * listener twice keeps only one entry.
     */
    private final LinkedHashSet<FinishListener> listeners = new LinkedHashSet<>();
    /**
     * Default cancel handler, kept in a field so setCancelAction can detach it from the cancel
     * item.
     */
    private final SelectionAdapter cancelListener;
    private Label messageLabel;
    private ToolItem cancelItem;
    private final ProgressLog log = new ProgressLog();
    private ToolBar toolBar;
    /**
     * The whole row; once it is disposed, label updates and cancel do nothing.
     */
    Composite progressComposite;

    public ProgressPanel(Composite parent) {
        this.parent = parent;
        // The default listener must exist before createControls, which attaches it to the cancel
        // item.
        cancelListener = new DefaultCancelListener(this);
        createControls();
    }

    @Override
    public String getMessage() {
        return log.getMessage();
    }

    @Override
    public void setMessage(String message) {
        // Once the parent is disposed the message is not recorded in the log either.
        if (LayoutUtils.isDisposed(parent)) {
            return;
        }

        log.setMessage(message);

        updateMessage(message);
    }

    @Override
    public void report(String message, boolean show, Throwable t, boolean deferred) {
        // Goes to the log only; the label is left unchanged.
        log.report(message, show, t, deferred);
    }

    @Override
    public void close() {
        // The log is closed at once, while the widget disposal is handed to runOnDisplay.
        log.close();

        LayoutUtils.runOnDisplay(() -> {
            // Checked inside the runnable because close and finish can both reach it and only the
            // first may dispose the row.
            if (!LayoutUtils.isDisposed(progressComposite)) {
                progressComposite.dispose();
                parent.layout(true); // Re-layout the parent now the panel is gone
            }
        });
    }

    public void addListener(FinishListener listener) {
        listeners.add(listener);
    }

    public void cancel() {
        if (LayoutUtils.isDisposed(progressComposite)) {
            return;
        }

        if (LayoutUtils.isDisposed(cancelItem)) {
            return;
        }

        // Fires a synthetic selection on the cancel item, so whichever listener is attached there
        // runs, the default one or the one from setCancelAction.
        cancelItem.notifyListeners(SWT.Selection, new Event());
    }

    public void finish() {
        LayoutUtils.runOnDisplay(() -> {
            if (!LayoutUtils.isDisposed(progressComposite)) {
                progressComposite.dispose();
                parent.layout(true); // Re-layout the parent now the panel is gone
            }
            // Runs whether or not this call disposed the row, so a finish after close still
            // notifies every listener.
            listeners.forEach(Runnable::run);
        });
    }

    public void setCancelAction(Consumer<ProgressReporter> reporterConsumer) {
        if (LayoutUtils.isDisposed(cancelItem)) {
            return;
        }
        // Only the default listener is removed, so a second call adds another handler next to the
        // earlier custom one.
        cancelItem.removeSelectionListener(cancelListener);
        cancelItem.addSelectionListener(new CancelSelectionListener(this, reporterConsumer));
    }

    private void createControls() {
        // The three widgets created below, the tool bar, the progress-bar holder and the message
        // label, are added to this panel in that order.
        progressComposite = LayoutUtils.createPanel(parent, 3, false, false, false, false);
        toolBar = WidgetFactories.toolBarFactory.createToolBar(progressComposite);
        toolBar.setLayoutData(GridDataBuilder.builder()
                .withAlignment(SWT.BEGINNING, SWT.CENTER)
                .withGrab(false, false)
                .build());

        { // Cancel button

            cancelItem = new ToolItem(toolBar, SWT.PUSH);
            cancelItem.setImage(IconLoader.load(IconKeys.Cancel));
            cancelItem.addSelectionListener(cancelListener);
        }

        {
            Composite pbComposite = new Composite(progressComposite, SWT.NONE);
            // The holder has a 250-pixel width hint and grabs no space, so the bar keeps a fixed
            // width while the label is the one that grabs horizontally.
            pbComposite.setLayoutData(GridDataBuilder.builder()
                    .withAlignment(SWT.FILL, SWT.CENTER)
                    .withSpan(1, 1)
                    .withGrab(false, false)
                    .withSize(250, SWT.DEFAULT)
                    .build());
            // No margins or spacing, so the bar fills its holder exactly.
            pbComposite.setLayout(GridLayoutBuilder.blank()
                    .withColumns(1)
                    .withEqualWidth(false)
                    .withSpacing(0, 0)
                    .withMargins(0, 0)
                    .withMarginSides(0, 0, 0, 0)
                    .build());
            ProgressBar progressBar = new ProgressBar(pbComposite, SWT.INDETERMINATE);
            progressBar.setLayoutData(GridDataBuilder.builder()
                    .withAlignment(SWT.FILL, SWT.FILL)
                    .withSpan(1, 1)
                    .withGrab(true, false)
                    .build());
        }

        {
            messageLabel = new Label(progressComposite, SWT.NONE);
            messageLabel.setLayoutData(GridDataBuilder.builder()
                    .withAlignment(SWT.BEGINNING, SWT.CENTER)
                    .withSpan(1, 1)
                    .withGrab(true, false)
                    .build());
        }
    }

    private void updateMessage(String message) {
        LayoutUtils.runOnDisplay(() -> {
            if (!LayoutUtils.isDisposed(progressComposite)) {
                // Appends an ellipsis: setMessage("Connecting") shows "Connecting...".
                messageLabel.setText(message + "...");
                // Both the row and the parent are re-laid out so the label's new text width takes
                // effect.
                progressComposite.layout(true);
                parent.layout(true);
            }
        });
    }
}
