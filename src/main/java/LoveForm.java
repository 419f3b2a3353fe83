/*
 * Shows a promotional screen with an optional picture and, on Download, asks the device to open a
 * download address tied to the partner id from settings; Back returns to the settings screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public final class LoveForm extends Form implements CommandListener {

    private Main app;

    private Command backCommand;
    private Command downloadCommand;

    private Image image;

    public LoveForm(Main app) {
        super("Love-BOX");
        this.app = app;
        image = Main.createImage("/box2.png");
        backCommand = new Command("Назад", Command.BACK, 1);
        downloadCommand = new Command("Скачать", Command.OK, 1);

        append("Признайся в любви!\n");
        // createImage returns null when the picture cannot be read, so the form is then built with
        // text only.
        if (image != null) {
            append(image);
        }
        append("\nLove-BOX - это уникальный сборник любовных смс-сообщений с функцией анонимной отправки.");
        addCommand(downloadCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (d == this) {
            if (c == downloadCommand) {
                String url = "http://downloads.example/jad.php?id=" + app.settings.partnerId;
                // The extra flag is added only when no partner code is set and the id is not "1":
                // partner id "7" gives "?id=7&a=1", and id "1" gives just "?id=1".
                if (app.settings.partnerCode.length() == 0) {
                    if (!app.settings.partnerId.equals("1")) {
                        url += "&a=1";
                    }
                }
                try {
                    app.platformRequest(url);
                } catch (Exception ignore) {
                }
            } else if (c == backCommand) {
                app.display.setCurrent(app.settings);
            }
        }
    }
}
