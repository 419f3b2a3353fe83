/*
 * All tests share one MIDlet started once, and each test moves to the screen it needs before
 * choosing. The helpers poll the display every 50 ms, up to 100 times (about 5 s), and fire
 * commands by reflection on the test thread. The expected texts, counts and ids come from the
 * bundled "/a" and "/costs" resources.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the MIDlet in headless MicroEmulator and drives its screens through their commands.
 */
public class MainTest {

    static Main app;

    @BeforeClass
    public static void startMidlet() throws Exception {
        app = start();
    }

    static Main start() throws Exception {
        // Launches class Main in headless MicroEmulator with an in-memory record store, loading
        // the app through the system class loader so the test classpath supplies it.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        Main main = (Main) MIDletBridge.getCurrentMIDlet();
        // Startup may finish after Headless.main returns, so this waits until mainMenu is shown.
        waitFor(main, main.mainMenu);
        return main;
    }

    /**
     * screen is either a Displayable, matched by identity, or a Class, matched against the current
     * screen's class. Because && binds tighter than ||, a null current screen matches only by
     * identity.
     */
    static Displayable waitFor(Main main, Object screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Displayable current = main.display.getCurrent();
            if (current == screen || current != null && current.getClass() == screen) {
                return current;
            }
            Thread.sleep(50);
        }
        fail("not shown: " + screen + ", current: " + main.display.getCurrent());
        // fail throws, so this return only satisfies the compiler.
        return null;
    }

    // Fires the command with this label on the screen, as the phone's soft key would.
    static void press(Displayable screen, String label) throws Exception {
        // getDeclaredMethod finds these Displayable methods whatever their access, and
        // setAccessible lets the test call them.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            Command c = (Command) all.elementAt(i);
            // The first command whose label matches is fired, and its listener runs synchronously
            // before press returns.
            if (c.getLabel().equals(label)) {
                ((CommandListener) listener.invoke(screen)).commandAction(c, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    static void choose(List list, int index) throws Exception {
        // Both menus read getSelectedIndex when "Выбрать" fires, so the selection must be set
        // first.
        list.setSelectedIndex(index, true);
        press(list, "Выбрать");
    }

    static Form openTemplate(int section, int template) throws Exception {
        app.display.setCurrent(app.settings);
        choose(app.settings, section);
        waitFor(app, app.messageList);
        choose(app.messageList, template);
        return (Form) waitFor(app, SmsComposer.class);
    }

    static Alert alert(String text) throws Exception {
        Alert alert = (Alert) waitFor(app, Alert.class);
        assertEquals(text, alert.getString());
        return alert;
    }

    @Test
    public void startShowsMenuWithDefaultLanguageAndResumeKeepsScreens() throws Exception {
        // start() has waited for mainMenu as the first screen.
        assertEquals("ru", app.language);
        // The assertions expect the language to fall back to "ru" with languageMissing set.
        assertTrue(app.languageMissing);
        MainMenu menu = app.mainMenu;
        Settings settings = app.settings;
        app.display.setCurrent(settings);
        waitFor(app, settings);
        // Pausing and then starting again must keep both screen objects and leave settings as the
        // current screen.
        app.pauseApp();
        app.startApp();
        // This gives any asynchronous screen change time to happen before the checks.
        Thread.sleep(200);
        assertSame(menu, app.mainMenu);
        assertSame(settings, app.settings);
        assertSame(settings, app.display.getCurrent());
    }

    @Test
    public void browseSectionsAndOpenTemplate() throws Exception {
        app.display.setCurrent(app.mainMenu);
        choose(app.mainMenu, 0);
        waitFor(app, app.settings);
        // section += 3 visits only sections 1 and 4, and each is expected to hold two templates.
        for (int section = 1; section <= 4; section += 3) {
            choose(app.settings, section);
            waitFor(app, app.messageList);
            assertEquals(app.settings.getString(section), app.messageList.getTitle());
            assertEquals(2, app.messageList.size());
            for (int i = 0; i < app.messageList.size(); i++) {
                // Row i of messages matches list entry i: column 1 holds the section and column 3
                // the shown text.
                assertEquals(String.valueOf(section), app.messageList.messages[i][1]);
                assertEquals(app.messageList.messages[i][3], app.messageList.getString(i));
            }
        }
        // After the loop the list holds section 4, and its second template is expected to be from
        // "Дед Мороз".
        choose(app.messageList, 1);
        Form composer = (Form) waitFor(app, SmsComposer.class);
        assertEquals("От кого: Дед Мороз\n", ((StringItem) composer.get(0)).getText());
        assertEquals("Текст: С Новым годом! Подарок уже в пути.", ((StringItem) composer.get(1)).getText());
        // Back steps down one level at a time: composer, template list, sections, menu.
        press(composer, "Назад");
        waitFor(app, app.messageList);
        press(app.messageList, "Назад");
        waitFor(app, app.settings);
        press(app.settings, "Назад");
        waitFor(app, app.mainMenu);
    }

    @Test
    public void sendPutsTemplateAndRecipientIntoServiceSms() throws Exception {
        Form composer = openTemplate(2, 0);
        String id = app.messageList.messages[0][0];
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The sms Connection stub prints each sent message to System.out, so stdout is captured as
        // UTF-8 and restored in finally even when an assertion fails.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            ((TextField) composer.get(2)).setString("+79123456789");
            press(composer, "Отправить");
            alert("Сообщение отправлено.");
        } finally {
            System.setOut(out);
        }
        String line = printed.toString("UTF-8");
        assertTrue(line, line.contains("sms://" + app.settings.smsNumber));
        // The payload joins prefix, version, partner id, template id and recipient with commas.
        // The recipient "+79123456789" appears without its plus sign, as 79123456789.
        assertTrue(line, line.contains(app.settings.smsPrefix + app.settings.version + ","
                + app.settings.partnerId + "," + id + ",79123456789"));
    }

    @Test
    public void recipientChecks() throws Exception {
        Form composer = openTemplate(0, 0);
        ((TextField) composer.get(2)).setString("123456789");
        press(composer, "Отправить");
        press(alert("Неправильно введен номер получателя. \n"), "OK");
        waitFor(app, composer);

        ((TextField) composer.get(2)).setString("");
        press(composer, "Отправить");
        Form numberForm = (Form) waitFor(app, Form.class);
        press(numberForm, "Отправить");
        press(alert("Не введен номер получателя. \n"), "OK");
        waitFor(app, numberForm);
        ((TextField) numberForm.get(0)).setString("79123456789");
        press(numberForm, "Отправить");
        alert("Сообщение отправлено.");
    }

    @Test
    public void helpShowsVersionAndCost() throws Exception {
        app.display.setCurrent(app.mainMenu);
        choose(app.mainMenu, 2);
        Form help = (Form) waitFor(app, HelpForm.class);
        String text = ((StringItem) help.get(0)).getText();
        assertTrue(text, text.contains(" " + app.settings.version + " - "));
        assertTrue(text, text.endsWith(": " + app.settings.smsCost + " у.е."));
        press(help, "Назад");
        // Back on help returns to settings, not to the menu it was opened from.
        waitFor(app, app.settings);
    }

    @Test
    public void promoDownloadAddsA1OnlyWithoutCodeForOtherPartners() throws Exception {
        final Vector urls = new Vector();
        // Each message MicroEmulator reports is cut to start at its first "http", so urls collects
        // the download addresses in order.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                urls.addElement(text.substring(text.indexOf("http")));
            }
        });
        app.display.setCurrent(app.mainMenu);
        choose(app.mainMenu, 1);
        Form promo = (Form) waitFor(app, LoveForm.class);
        String partnerId = app.settings.partnerId;
        String partnerCode = app.settings.partnerCode;
        // Each row holds partnerId, partnerCode and the expected suffix. Partner 7 with an empty
        // code gets "&a=1", while partner 7 with a code and partner 1 without one get nothing.
        String[][] cases = {{"7", "", "&a=1"}, {"7", "code", ""}, {"1", "", ""}};
        try {
            for (int i = 0; i < cases.length; i++) {
                app.settings.partnerId = cases[i][0];
                app.settings.partnerCode = cases[i][1];
                press(promo, "Скачать");
                // The loop waits until the URL for case i has arrived.
                for (int wait = 0; urls.size() <= i && wait < 100; wait++) {
                    Thread.sleep(50);
                }
                assertEquals("http://downloads.example/jad.php?id=" + cases[i][0] + cases[i][2],
                        urls.elementAt(i));
            }
        } finally {
            // app is shared by every test, so the partner values are restored even after a
            // failure.
            app.settings.partnerId = partnerId;
            app.settings.partnerCode = partnerCode;
        }
    }

    @Test
    public void splitKeepsEmptyFieldsAndDropsTextAfterLastSeparator() {
        // Empty fields between separators are kept, and the trailing "c" after the last comma is
        // dropped.
        assertArrayEquals(new String[] {"a", "", "b"}, Main.split("a,,b,c", ','));
        assertArrayEquals(new String[] {"a", "b"}, app.splitTabs("a\tb"));
        // An empty string splits into a single empty field.
        assertArrayEquals(new String[] {""}, app.splitTabs(""));
    }
}
