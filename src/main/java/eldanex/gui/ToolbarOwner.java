package eldanex.gui;

/**
 * What holds a toolbar action (the main toolbar).
 */
interface ToolbarOwner {
}
