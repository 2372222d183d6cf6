/*
 * Pairs each menu command with an SWT accelerator, a key code OR'd with modifier masks, which
 * getAccelerator hands to the menu item that binds it.
 */
package t3.utils.keys;

import org.eclipse.swt.SWT;

/**
 * Menu commands that carry a keyboard shortcut.
 */
public enum MenuCommandId {
    /**
     * MOD3 in place of MOD2 keeps this apart from copy value, which uses the same C key.
     */
    MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT(SWT.MOD1 | SWT.MOD3 | 'C'),
    MAIN_MENU_EDIT_COPY_VALUE(SWT.MOD1 | SWT.MOD2 | 'C'),
    MAIN_MENU_EDIT_COPY_FIELD(SWT.MOD1 | SWT.MOD2 | 'F'),
    MAIN_MENU_EDIT_COPY_PATH(SWT.MOD1 | SWT.MOD2 | 'P'),
    MAIN_MENU_EDIT_COPY_DOCUMENT(SWT.MOD1 | SWT.MOD2 | 'D'),
    MAIN_MENU_EDIT_PASTE_DOCUMENTS(SWT.MOD1 | SWT.MOD2 | 'V'),
    MAIN_MENU_INDEX_DROP(SWT.DEL),
    GENERAL_REMOVE_ITEM(SWT.DEL);

    private final int accelerator;

    MenuCommandId(int accelerator) {
        this.accelerator = accelerator;
    }

    public int getAccelerator() {
        return accelerator;
    }
}
