package t3.utils.export.dialog;

import t3.utils.naming.placeholders.ExportPlaceholders;

/**
 * Appends the date placeholder to the file name.
 */
class DateMenuListener extends PlaceholderMenuListener {

    DateMenuListener(ExportSettingsDialog dialog) {
        // Only the placeholder differs; appending and caret handling live in the parent class.
        super(dialog, ExportPlaceholders.DATE);
    }
}
