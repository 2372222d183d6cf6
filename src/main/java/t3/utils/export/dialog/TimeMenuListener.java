package t3.utils.export.dialog;

import t3.utils.naming.placeholders.ExportPlaceholders;

/**
 * Appends the time placeholder to the file name.
 */
class TimeMenuListener extends PlaceholderMenuListener {

    TimeMenuListener(ExportSettingsDialog dialog) {
        // The superclass appends this placeholder when the menu item is chosen.
        super(dialog, ExportPlaceholders.TIME);
    }
}
