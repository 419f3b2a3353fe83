/*
 * Shows the top-level implicit list of three entries with a select and an exit command, and routes
 * each choice through the app's shared display. The first entry reuses the single app.settings
 * list, while the other two build a new LoveForm or HelpForm on every choice; exit calls
 * app.destroyApp(true).
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu
        extends List
        implements CommandListener {

    public Main app;

    private Command selectCommand;
    private Command exitCommand;

    public MainMenu(Main app) {
        super("Меню", Choice.IMPLICIT);
        this.app = app;
        append("Шаблоны", null);
        append("Новинка", null);
        append("Помощь", null);
        selectCommand = new Command("Выбрать", Command.ITEM, 1);
        addCommand(selectCommand);
        // In an implicit list, choosing an entry then fires selectCommand instead of
        // List.SELECT_COMMAND, so the identity check in commandAction matches it.
        setSelectCommand(selectCommand);
        exitCommand = new Command("Выход", Command.EXIT, 1);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        // Events from any other screen that shares this listener are ignored.
        if (d == this) {
            if (c == selectCommand) {
                // An index outside 0 to 2 matches no case, so the screen stays as it is.
                switch (getSelectedIndex()) {
                    case 0:
                        app.display.setCurrent(app.settings);
                        break;
                    case 1:
                        app.display.setCurrent(new LoveForm(app));
                        break;
                    case 2:
                        app.display.setCurrent(new HelpForm(app));
                        break;
                }
            } else if (c == exitCommand) {
                app.destroyApp(true);
            }
        }
    }

    /**
     * Placeholder: resources other than "/a" and "/costs" are returned as stored, not decoded.
     */
    public final String decode(String data, int key, int offset) {
        return data;
    }
}
