/*
 * Shows one message template, takes a recipient phone number and sends a text message to the
 * service number from settings, carrying the template id and the recipient. Input is checked first
 * on the main form; an empty field switches to a second form with its own number field, and both
 * forms share one command handler. Sending runs on a separate thread that opens the connection,
 * sends, and reports success or failure with an alert.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsComposer
        extends Form
        implements Runnable, CommandListener {

    private Main app;

    private Command sendCommand;
    private Command backCommand;
    private TextField recipientField;
    private TextField numberField;

    private String smsAddress;
    private String smsBody;

    /**
     * Template row from MessageList: element 0 goes into the outgoing body, and elements 2 and 3
     * are shown as sender and text.
     */
    private String[] messageParts;

    private Form numberForm;
    private Command sendFromNumberCommand;
    private Command backFromNumberCommand;

    public SmsComposer(Main app, String[] messageParts) {
        super("Сообщение");
        this.app = app;
        this.messageParts = messageParts;
        append("От кого: " + messageParts[2] + "\n");
        append("Текст: " + messageParts[3]);
        recipientField = new TextField("Кому: ", "", 15, TextField.PHONENUMBER);
        numberField = new TextField("Введите номер получтеля: ", "", 15,
                TextField.PHONENUMBER);
        append(recipientField);
        sendCommand = new Command("Отправить", Command.OK, 1);
        backCommand = new Command("Назад", Command.BACK, 1);
        addCommand(sendCommand);
        addCommand(backCommand);
        setCommandListener(this);

        numberForm = new Form("Сообщение");
        sendFromNumberCommand = new Command("Отправить", Command.OK, 1);
        backFromNumberCommand = new Command("Назад", Command.BACK, 1);
        numberForm.addCommand(sendFromNumberCommand);
        numberForm.addCommand(backFromNumberCommand);
        numberForm.append(numberField);
        numberForm.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (d == this) {
            if (c == sendCommand) {
                String number;
                int length;
                String error;
                // The same length check serves both forms; a non-empty error string means the
                // number is rejected.
                if ((error = recipientError(length = (number =
                        recipientField.getString()).length()
                )).length() > 0) {
                    // A number that is too short gets an error alert that returns to this form.
                    if (length != 0) {
                        Alert a = new Alert("Ошибка",
                                error, app.settings.errorIcon,
                                AlertType.ERROR
                        );
                        app.display.setCurrent(a, this);
                    } else {
                        // An empty number opens a separate entry form
                        numberField.setString("");
                        app.display.setCurrent(numberForm);
                    }
                } else {
                    sendSms(number);
                }
            } else if (c == backCommand) {
                app.display.setCurrent(app.messageList);
            }
        } else if (d == numberForm) {
            if (c == sendFromNumberCommand) {
                String number;
                int length;
                String error;
                // Here an empty number is not redirected again; it gets the missing-number alert
                // over the entry form.
                if ((error = recipientError(length = (number =
                        numberField.getString()).length()
                )).length() > 0) {
                    Alert a = new Alert("Ошибка",
                            error, app.settings.errorIcon,
                            AlertType.ERROR
                    );
                    app.display.setCurrent(a, numberForm);
                } else {
                    sendSms(number);
                }
            } else if (c == backFromNumberCommand) {
                app.display.setCurrent(this);
            }
        }
    }

    /**
     * Checks only the length, counting any leading '+': 0 gives the missing-number text, 1 to 9
     * the wrong-number text, and 10 or more an empty string, so "+12345678" (9 chars) fails while
     * "+123456789" passes.
     */
    private static String recipientError(int length) {
        String error = "";
        if (length == 0) {
            error += "Не введен номер получателя. \n";
        }
        if (length > 0) {
            if (length < 10) {
                error += "Неправильно введен номер получателя. \n";
            }
        }
        return error;
    }

    private void sendSms(String number) {
        // Validation guarantees at least ten characters, so charAt(0) cannot fail; a leading '+'
        // is dropped, turning "+123456789" into "123456789".
        if (number.charAt(0) == '+') {
            number = number.substring(1, number.length());
        }
        // Both values are kept in fields because run reads them on another thread. Body example:
        // prefix P, version 2, partner id 5, template id 12 and number 79001234567 give
        // "P2,5,12,79001234567", with no comma after the prefix.
        smsAddress = "sms://" + app.settings.smsNumber;
        smsBody = app.settings.smsPrefix +
                app.settings.version + "," +
                app.settings.partnerId + "," +
                messageParts[0] + "," +
                number;
        // Opening and sending can block, so they run off the thread that delivers commands.
        Thread t = new Thread(this);
        t.start();
    }

    public final void run() {
        try {
            MessageConnection messageConn = (MessageConnection) Connector.open(smsAddress);
            try {
                TextMessage textMessage = (TextMessage) messageConn.newMessage(MessageConnection.TEXT_MESSAGE);
                textMessage.setPayloadText(smsBody);
                messageConn.send(textMessage);
            } finally {
                // Closing in finally releases the connection whether the send succeeds or throws.
                messageConn.close();
            }
        } catch (Exception ex) {
            Alert error = new Alert("Ошибка",
                    "Сообщение не отправлено.", app.settings.errorIcon, AlertType.ERROR);
            // The alert returns to whatever screen is current, falling back to this form when the
            // display reports none.
            Displayable d = app.display.getCurrent();
            if (d == null) {
                app.display.setCurrent(error, this);
            } else {
                app.display.setCurrent(error, d);
            }
            return;
        }
        Alert info = new Alert("Информация",
                "Сообщение отправлено.", app.settings.infoIcon, AlertType.INFO
        );
        Displayable d = app.display.getCurrent();
        if (d == null) {
            app.display.setCurrent(info, this);
        } else {
            app.display.setCurrent(info, d);
        }
    }
}
