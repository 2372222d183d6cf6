package t3.utils.gui.dialogs;

/**
 * The dialog an EscapingLabelProvider serves; the provider asks nothing of it.
 */
interface DialogHost {
}
