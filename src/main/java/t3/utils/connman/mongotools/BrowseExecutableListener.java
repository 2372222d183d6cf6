/*
 * Lets the user pick a tool executable with a file dialog for a ToolSelector panel. When a file is
 * chosen, it switches the panel's radio buttons to the custom path option and puts the absolute
 * path into the path field.
 */
package t3.utils.connman.mongotools;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import t3.utils.FileDialogFilters;
import t3.utils.table.FileDialogWrapper;

class BrowseExecutableListener extends SelectionAdapter {

    final Composite parentComposite;
    final ToolSelector owner;

    BrowseExecutableListener(ToolSelector owner, Composite parentComposite) {
        this.owner = owner;
        this.parentComposite = parentComposite;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        File file = new FileDialogWrapper(parentComposite.getShell(), "Select Executable Path")
                .withFilter(FileDialogFilters.EXECUTABLES)
                .openFile();

        // A null result leaves the panel exactly as it was.
        if (file != null) {
            // Button.setSelection does not fire selection listeners, so both radio states are set
            // here directly rather than through CustomPathListener.
            owner.systemPathButton.setSelection(false);
            owner.customPathButton.setSelection(true);
            owner.pathText.setText(file.getAbsolutePath());
            // A single-argument setSelection moves the caret to the end of the path, so the file
            // name stays in view.
            owner.pathText.setSelection(file.getAbsolutePath().length());
            owner.pathText.setFocus();
        }
    }
}
