package t3.utils.export.dialog;

import t3.utils.naming.placeholders.ExportPlaceholders;

/**
 * Appends the date and time placeholder to the file name.
 */
class TimestampMenuListener extends PlaceholderMenuListener {

    TimestampMenuListener(ExportSettingsDialog dialog) {
        // The superclass appends this placeholder when the menu item is chosen.
        super(dialog, ExportPlaceholders.DATETIME);
    }
}
