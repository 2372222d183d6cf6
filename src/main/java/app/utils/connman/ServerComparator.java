/*
 * Orders connection entries in a viewer by a chosen column and direction, always placing folders
 * before non-folders. setSortColumn picks the column or moves the direction on, and compare reads
 * both fields on every call.
 */
package app.utils.connman;

import com.google.common.base.Strings;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

import t3.resources.tree.nodes.ConnectionEntry;
import t3.utils.table.LayoutUtils;
import t3.utils.time.TimeZones;

public class ServerComparator extends ViewerComparator {
    SortColumn sortColumn = SortColumn.NAME;
    // Encoded sort direction; SWT.NONE means unsorted
    int sortFlags = SWT.NONE;

    public int getSortFlags() {
        return sortFlags;
    }

    /**
     * Back to the name column with sorting off.
     */
    public void resetSort() {
        sortColumn = SortColumn.NAME;
        sortFlags = SWT.NONE;
    }

    public void setSortColumn(SortColumn newColumn) {
        // Choosing the current column again moves its stored flag on through
        // LayoutUtils.cycleFlag; a different column starts from encoded SWT.UP.
        if (newColumn == sortColumn) {
            int oldSortFlag = LayoutUtils.encodeFlag(sortFlags);
            int newFlag = LayoutUtils.cycleFlag(oldSortFlag);
            sortFlags = LayoutUtils.encodeFlag(newFlag);
        } else {
            sortColumn = newColumn;
            sortFlags = LayoutUtils.encodeFlag(SWT.UP);
        }
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        // Non-entries and the unsorted state both return 1 for every pair.
        if (!(e1 instanceof ConnectionEntry n1) || !(e2 instanceof ConnectionEntry n2)) {
            return 1;
        }

        if (sortFlags == SWT.NONE) {
            return 1;
        }

        // Folder placement is settled before the direction is applied, so folders stay first in
        // descending order too.
        if (n1.isFolder() && !n2.isFolder()) {
            return -1;
        }

        if (!n1.isFolder() && n2.isFolder()) {
            return 1;
        }

        String val1 = "";
        String val2 = "";

        switch (sortColumn) {
            case NAME:
                val1 = Strings.nullToEmpty(n1.getName());
                val2 = Strings.nullToEmpty(n2.getName());
                break;
            case SERVER:
                val1 = Strings.nullToEmpty(n1.isFolder() ? "" : n1.getServerName());
                val2 = Strings.nullToEmpty(n2.isFolder() ? "" : n2.getServerName());
                break;
            case SECURITY:
                val1 = Strings.nullToEmpty(n1.isFolder() ? "" : n1.getSecurityName());
                val2 = Strings.nullToEmpty(n2.isFolder() ? "" : n2.getSecurityName());
                break;
            case LAST_ACCESSED:
                // A folder against a non-folder was settled above, so timestamps are compared only
                // for two non-folders.
                if (n1.isFolder() && n2.isFolder()) {
                    return 0;
                }

                int diff = TimeZones.compare(n1.getLastAccessed(), n2.getLastAccessed());

                if (sortFlags == LayoutUtils.encodeFlag(SWT.DOWN)) {
                    diff = -diff;
                }
                return diff;
            case QUICK_CONNECT_SHORTCUT:
                val1 = Strings.nullToEmpty(n1.isFolder() ? "" : n1.getShortcut());
                val2 = Strings.nullToEmpty(n2.isFolder() ? "" : n2.getShortcut());
                break;
        }

        // Case-sensitive: ascending, "Zeta" sorts before "alpha" because 'Z' is 90 and 'a' is 97.
        int result = val1.compareTo(val2);

        // Only the encoded SWT.DOWN flag reverses the result; any other non-NONE flag keeps
        // ascending order.
        if (sortFlags == LayoutUtils.encodeFlag(SWT.DOWN)) {
            result = -result;
        }
        return result;
    }
}
