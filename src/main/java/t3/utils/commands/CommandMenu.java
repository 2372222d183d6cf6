package t3.utils.commands;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.keys.MenuCommandId;

/**
 * A context menu of commands, each run by its action; a command's key runs it too.
 */
public class CommandMenu {
    private final List<Command> commands = new ArrayList<>();

    /**
     * Commands show and match keys in the order they were added.
     */
    public Command addCommand(MenuCommandId id) {
        Command command = new Command(id);
        commands.add(command);
        return command;
    }

    /**
     * Opens the menu over the control.
     */
    public void show(Control control) {
        Menu menu = new Menu(control);
        for (Command command : commands) {
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(command.getText());
            // Shows the command's key beside its text; runKey runs the command when that key is
            // pressed.
            item.setAccelerator(command.id.getAccelerator());
            // Calls run() when chosen, so an action set later by onSelect is the one that runs.
            item.addListener(SWT.Selection, e -> command.run());
        }
        menu.setVisible(true);
    }

    /**
     * Runs the command whose key this is; false when none has it.
     */
    public boolean runKey(int key) {
        // With two commands on the same key, only the first added runs.
        for (Command command : commands) {
            if (command.id.getAccelerator() == key) {
                command.run();
                return true;
            }
        }
        return false;
    }

    /**
     * One command of the menu.
     */
    public static final class Command {
        private final MenuCommandId id;
        /**
         * Does nothing until onSelect sets an action.
         */
        private Runnable action = () -> { };

        Command(MenuCommandId id) {
            this.id = id;
        }

        /**
         * Returns the command so calls chain, as in addCommand(id).onSelect(action).
         */
        public Command onSelect(Runnable action) {
            this.action = action;
            return this;
        }

        public String getText() {
            // Only GENERAL_REMOVE_ITEM has a readable label; other commands show their enum
            // constant name.
            return id == MenuCommandId.GENERAL_REMOVE_ITEM ? "Remove" : id.name();
        }

        public void run() {
            action.run();
        }
    }
}
