import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * The list of template sections, and the values read from "/a" and "/costs".
 */
public final class Settings
        extends List
        implements CommandListener {

    public Main app;

    public String version;
    public String partnerId;
    public String partnerCode;
    public String smsNumber;
    public String smsPrefix;
    public String smsCost;

    public Image errorIcon;
    public Image infoIcon;

    private Command selectCommand;
    private Command backCommand;

    // One row a template: id, section, sender, text.
    private String[][] templates;

    public Settings(Main app) {
        super("Разделы", Choice.IMPLICIT);
        this.app = app;
        // "/costs" is one line: number, prefix, cost.
        String[] costs = app.splitTabs(Main.split(app.readResource("/costs"), '\n')[0]);
        smsNumber = costs[0];
        smsPrefix = costs[1];
        smsCost = costs[2];
        // "/a" starts with version, partner id and partner code, then one line a template.
        String[] lines = Main.split(app.readResource("/a"), '\n');
        String[] head = app.splitTabs(lines[0]);
        version = head[0];
        partnerId = head[1];
        partnerCode = head[2];
        templates = new String[lines.length - 1][];
        for (int i = 1; i < lines.length; i++) {
            templates[i - 1] = app.splitTabs(lines[i]);
        }
        errorIcon = Main.createImage("/error.png");
        infoIcon = Main.createImage("/info.png");

        // The six sections in the order that HelpForm names them; a template's section is an
        // index here.
        append("Розыгрыши", null);
        append("Приколы", null);
        append("Про любовь", null);
        append("От телефона", null);
        append("Поздравления", null);
        append("Правда жизни", null);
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
                int section = getSelectedIndex();
                // The list shows the section's texts, and messages keeps their rows in that order.
                MessageList list = app.messageList;
                list.setTitle(getString(section));
                list.deleteAll();
                Vector rows = new Vector();
                for (int i = 0; i < templates.length; i++) {
                    if (templates[i][1].equals(String.valueOf(section))) {
                        list.append(templates[i][3], null);
                        rows.addElement(templates[i]);
                    }
                }
                list.messages = new String[rows.size()][];
                rows.copyInto(list.messages);
                app.display.setCurrent(list);
            } else if (c == backCommand) {
                app.display.setCurrent(app.mainMenu);
            }
        }
    }
}
