/*
 * Builds a read-only help screen as one text item, putting the version and per-message cost from
 * the shared settings object into fixed help text, and returns to the settings screen when Back is
 * pressed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class HelpForm extends Form implements CommandListener {

    private Main app;

    private Command backCommand;

    /**
     * Reads app.settings, so the form can only be built once Main has set that field; otherwise
     * the version lookup throws a NullPointerException.
     */
    public HelpForm(Main app) {
        super("Помощь");
        this.app = app;
        backCommand = new Command("Назад", Command.BACK, 1);
        String help = "Joke-BOX " + app.settings.version +
                " - это уникальный сборник прикольных смс-сообщений с функцией анонимной отправки.\n";
        help += "В приложении имеется 6 основных разделов с шаблонами: Розыгрыши, Приколы, Про любовь, От телефона, Поздравления, Правда жизни.\n";
        help += "Вам достаточно выбрать нужный шаблон в соответствующем разделе и ввести " +
                "номер получателя в международном формате (можно использовать записную книгу телефона), " +
                "после чего нажать кнопку \"Отправить\".\n\n";
        help += "Поддерживаемые операторы:";
        help += "\nРоссия: SKYLINK, TELE2, UTEL, АКОС, БайкалВестКом, Билайн, Дельта Телеком, Енисей Телеком, " +
                "Мегафон, МОТИВ, МТС, НТК, НСС, Оренбург GSM, Саратов-Мобайл, СМАРТС, СТеК Джи Эс Эм, Ульяновск GSM, Цифровая экспансия.";
        help += "\nУкраина: Билайн, Киевстар, MTC (UMC), Life:)";
        help += "\nБеларусь: МТС.";
        help += "\nКазахстан: K-Cell, Билайн (КарТел).";
        help += "\nКиргизия: Бител, МегаКом.";
        help += "\nТаджикистан: MLT, Билайн, Вавилон-М, Индиго.";
        help += "\nАзербайджан: Azercell.";
        help += "\nАрмения: Armentel, Vivacell.";
        help += "\nЭстония: Elisa, Emt, Tele-2.";
        help += "\nЛитва: Bite, Omnitel, Tele-2.";
        help += "\nЛатвия: Bite, Lmt, Tele-2.\n\n";
        // The cost line is kept apart from the help text and joined to it only when appended, so
        // the whole screen is a single string item.
        String costs = "";
        costs += "Стоимость отправки смс: " + app.settings.smsCost + " у.е.";
        append(help + costs);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Only this form's own Back command is handled; any other command or source screen is ignored.
     */
    public final void commandAction(Command c, Displayable d) {
        if (d == this) {
            if (c == backCommand) {
                app.display.setCurrent(app.settings);
            }
        }
    }
}
