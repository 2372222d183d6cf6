package app.utils.connman;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.model.FolderInfo;

/**
 * The folder choice of a connection dialog: "(No folder)" and the folders of the connection
 * manager dialog it is opened from. A blocked folder choice cannot be changed.
 */
public class FolderComboBox {
    private static final String NO_FOLDER = "(No folder)";

    private final Composite parent;
    private final AtomicBoolean blocked;

    public FolderComboBox(Composite parent, AtomicBoolean blocked) {
        this.parent = parent;
        this.blocked = blocked;
    }

    /**
     * The combo; its data is the list of the folders after the first item.
     */
    public Combo createCombo() {
        Combo combo = new Combo(parent, SWT.READ_ONLY);
        combo.add(NO_FOLDER);
        List<FolderInfo> folders = new ArrayList<>();
        // JFace windows keep themselves as their shell's data.
        for (Shell shell = parent.getShell(); shell != null; shell = (Shell) shell.getParent()) {
            if (shell.getData() instanceof ConnectionManagerDialog dialog) {
                folders.addAll(dialog.getManager().getFolders());
                break;
            }
        }
        folders.forEach(folder -> combo.add(folder.getName()));
        // Folder i of this list is combo item i + 1.
        combo.setData(folders);
        combo.select(0);
        // The flag is read only here; later changes to it do not re-enable the combo.
        combo.setEnabled(!blocked.get());
        return combo;
    }

    public static void selectFolder(Combo combo, UUID folderUuid) {
        // The combo must come from createCombo. A null or unknown id leaves the selection
        // unchanged.
        List<FolderInfo> folders = (List<FolderInfo>) combo.getData();
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).getId().equals(folderUuid)) {
                combo.select(i + 1);
            }
        }
    }

    /**
     * The chosen folder's id; null for no folder.
     */
    public static UUID selectedFolderUuid(Combo combo) {
        int index = combo.getSelectionIndex();
        // Index 0 ("(No folder)") and -1 (nothing selected) both give null.
        return index <= 0 ? null : ((List<FolderInfo>) combo.getData()).get(index - 1).getId();
    }
}
