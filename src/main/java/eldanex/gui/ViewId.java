package eldanex.gui;

import java.util.UUID;

/**
 * The id of a tab of the main window.
 */
record ViewId(UUID id) {
}
