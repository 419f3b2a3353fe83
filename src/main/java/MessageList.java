/*
 * Lists message templates as an implicit list and, on selection, opens a composer for the chosen
 * template row; Back returns to the settings screen.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MessageList
        extends List
        implements CommandListener {

    public Main app;

    private Command selectCommand;
    private Command backCommand;

    /**
     * Filled in by other code, with one row per list entry; SmsComposer reads elements 0, 2 and 3
     * of a row.
     */
    public String[][] messages;

    public MessageList(Main app) {
        super("", Choice.IMPLICIT);
        this.app = app;
        selectCommand = new Command("Выбрать", Command.ITEM, 1);
        addCommand(selectCommand);
        setSelectCommand(selectCommand);
        backCommand = new Command("Назад", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (d == this) {
            if (c == selectCommand) {
                int i;
                // Index -1 means nothing is selected, and the upper bound guards against a list
                // holding more entries than messages has rows.
                if ((i = getSelectedIndex()) < 0 || i >= messages.length) {
                    return;
                }
                SmsComposer smsComposer = new SmsComposer(
                        app, messages[i]
                );
                app.display.setCurrent(smsComposer);
            } else if (c == backCommand) {
                app.display.setCurrent(app.settings);
            }
        }
    }
}
