package t3.utils.export.dialog;

import t3.utils.naming.placeholders.ExportPlaceholders;

/**
 * Appends the export source placeholder to the file name.
 */
class SourceMenuListener extends PlaceholderMenuListener {

    SourceMenuListener(ExportSettingsDialog dialog) {
        // The superclass appends this placeholder when the menu item is chosen.
        super(dialog, ExportPlaceholders.EXPORT_SOURCE);
    }
}
