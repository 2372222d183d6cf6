/*
 * Keeps one row of the progress tree for a background task and rebuilds the row's text whenever
 * the task's state changes. The state lives in volatile fields so worker threads can set it. Each
 * change posts the text update to the display thread, where the row is changed only if it is not
 * yet disposed. The work object is stored for the task runner, and the success and error callbacks
 * come from the builder.
 */
package t3.utils.progress;

import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import t3.utils.ErrorFormatter;
import t3.utils.table.LayoutUtils;

/**
 * A background task as the progress list shows it; its work reports the result or the error here.
 * Its setters may be called from any thread.
 */
public class ProgressTask {
    private final TreeItem item;
    private final String title;
    private final Set<ProgressFlag> options;
    private final StyledString description;
    private final Function onSuccess;
    private final Consumer onError;
    private volatile Object task;
    private volatile boolean indeterminate;
    private volatile int done;
    private volatile int total;
    private volatile boolean complete;
    private volatile String message;

    ProgressTask(Tree tree, ProgressService.Builder builder) {
        // Rows without a parent task go at the tree's top level, and others nest under the
        // parent's row; creating rows here means the constructor has to run on the display thread.
        this.item = builder.parent == null ? new TreeItem(tree, SWT.NONE) : new TreeItem(builder.parent.item, SWT.NONE);
        this.title = builder.title;
        this.options = builder.options;
        this.description = builder.description;
        this.onSuccess = builder.onSuccess;
        this.onError = builder.onError;
        // Subtitles become child rows that carry only their plain string, so their styles are
        // dropped.
        for (StyledString subtitle : builder.subtitles) {
            new TreeItem(item, SWT.NONE).setText(subtitle.getString());
        }
        item.setText(getText());
        if (builder.parent != null) {
            builder.parent.item.setExpanded(true);
        }
        item.setExpanded(true);
        tree.showItem(item);
    }

    public void setIndeterminate() {
        indeterminate = true;
        update();
    }

    /**
     * Setting counts clears the indeterminate mark so that done/total shows again.
     */
    public void setProgress(int done, int total) {
        this.done = done;
        this.total = total;
        this.indeterminate = false;
        update();
    }

    public void complete() {
        complete = true;
        update();
    }

    /**
     * The work this task shows; the task runner runs it when it is a Runnable.
     */
    public void setTask(Object task) {
        this.task = task;
    }

    public Object getTask() {
        return task;
    }

    /**
     * The work ended with the result message.
     */
    public void succeeded(Object result) {
        // The message is set before the update so the posted text can include it; the callback
        // then runs on the caller's thread.
        message = String.valueOf(result);
        update();
        onSuccess.apply(result);
    }

    /**
     * The work ended with the error.
     */
    public void failed(Throwable error) {
        message = ErrorFormatter.format("Failed:", error);
        update();
        onError.accept(error);
    }

    /**
     * The line the progress list shows for the task.
     */
    public String getText() {
        // Complete wins over indeterminate, and counts show only when total is positive: done 3 of
        // total 10 gives "3/10", and total 0 gives nothing.
        String progress = complete ? "Done" : indeterminate ? "..." : total > 0 ? done + "/" + total : "";
        StringBuilder text = new StringBuilder(title);
        if (options.contains(ProgressFlag.PROGRESS_IN_TITLE)) {
            text.append(progress);
        }
        if (description != null) {
            text.append(description.getString());
            // The count in parentheses shows only while the task is incomplete, so description
            // "Copying" at 3 of 10 reads "Copying (3/10)", and after complete it reads "Copying -
            // Done".
            if (!complete && !options.contains(ProgressFlag.NO_PROGRESS_MESSAGE_IN_DESCRIPTION) && total > 0) {
                text.append(" (").append(done).append('/').append(total).append(')');
            }
            if (complete && !options.contains(ProgressFlag.NO_DONE_MESSAGE_IN_DESCRIPTION)) {
                text.append(" - Done");
            }
            if (message != null && options.contains(ProgressFlag.ADD_PROGRESS_AT_END)) {
                text.append(" - ").append(message.replace('\n', ' '));
            }
        }
        return text.toString();
    }

    private void update() {
        LayoutUtils.runOnDisplay(() -> {
            if (!item.isDisposed()) {
                item.setText(getText());
            }
        });
    }
}
