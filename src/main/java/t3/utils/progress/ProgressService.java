package t3.utils.progress;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * The main window's list of background tasks and their progress; tasks are made with
 * {@link #builder()} on the UI thread.
 */
public class ProgressService {
    private final Tree tree;

    public ProgressService(Composite parent) {
        // SWT.SINGLE allows at most one selected row.
        tree = new Tree(parent, SWT.BORDER | SWT.SINGLE);
    }

    /**
     * The list, for its parent's layout.
     */
    public Tree getControl() {
        return tree;
    }

    /**
     * Called when a documents view that took this service as its registry closes; the service
     * keeps nothing per view, so there is nothing to drop.
     */
    public void unregister(Object view) {
    }

    /**
     * build() creates the task's row at once, and SWT widgets may only be made on the display
     * thread, so builders are used there.
     */
    public Builder builder() {
        return new Builder();
    }

    /**
     * Describes a task: a top-level one with a title and subtitles, or one shown under another
     * ({@link #after(ProgressTask)}) with a description and what runs when its work ends.
     */
    public class Builder {
        String title = "";
        /**
         * Flags add up across calls to options(); none are ever removed.
         */
        final Set<ProgressFlag> options = EnumSet.noneOf(ProgressFlag.class);
        /**
         * With no subtitles the task gets no child rows.
         */
        StyledString[] subtitles = new StyledString[0];
        ProgressTask parent;
        /**
         * The default callbacks do nothing, so succeeded() and failed() work without any being
         * set.
         */
        Function onSuccess = result -> null;
        Consumer onError = error -> { };
        /**
         * When description stays null, getText shows only the title, plus the progress with
         * PROGRESS_IN_TITLE.
         */
        StyledString description;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder options(ProgressFlag... flags) {
            // Set.of throws IllegalArgumentException if a flag is repeated within one call, and
            // NullPointerException on a null flag.
            options.addAll(Set.of(flags));
            return this;
        }

        public Builder subtitles(StyledString... subtitles) {
            this.subtitles = subtitles;
            return this;
        }

        /**
         * Shows the task under the given one.
         */
        public Builder after(ProgressTask parent) {
            this.parent = parent;
            return this;
        }

        /**
         * Runs with the work's result message when it succeeds.
         */
        public Builder onSuccess(Function onSuccess) {
            this.onSuccess = onSuccess;
            return this;
        }

        public Builder onError(Consumer onError) {
            this.onError = onError;
            return this;
        }

        public Builder description(StyledString description) {
            this.description = description;
            return this;
        }

        public ProgressTask build() {
            // The row appears in the list as soon as this returns.
            return new ProgressTask(tree, this);
        }
    }
}
