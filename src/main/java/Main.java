/*
 * Acts as the MIDlet entry point: on first start it picks the interface language, builds the
 * shared screens and helpers, and shows the main menu. Other classes reach each other through its
 * public fields. It also offers helpers for reading resources as one UTF string, splitting strings
 * and loading images.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Main extends MIDlet {

    public Display display;

    public Settings settings;

    public MessageList messageList;

    public MainMenu mainMenu;

    public TextCodec codec;

    String language = null;
    public boolean languageMissing = false;

    public void startApp() {
        // startApp runs again after a pause; the null check keeps the screens and their state from
        // being rebuilt.
        if (display == null) {
            display = Display.getDisplay(this);
            language = loadLanguage();
            // With no saved language it falls back to "ru" and records this in languageMissing for
            // other code to read.
            if (language == null) {
                language = "ru";
                languageMissing = true;
            }
            // readResource goes through codec and mainMenu, so both are created before the
            // settings and message list, whose constructors run later.
            mainMenu = new MainMenu(this);
            codec = new TextCodec(this);
            settings = new Settings(this);
            messageList = new MessageList(this);
            display.setCurrent(mainMenu);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    // Resources other than "/a" and "/costs" are stored encoded and get decoded here.
    public final String readResource(String file) {
        String data = null;
        try {
            InputStream streamIn;
            // A missing resource leaves data null, and a read failure resets it to null, so
            // callers get null in both cases rather than an exception.
            if ((streamIn = this.getClass().getResourceAsStream(file)) != null) {
                DataInputStream in = new DataInputStream(streamIn);
                data = in.readUTF();
                in.close();
            }
        } catch (IOException ignore) {
            data = null;
        }
        if (file.equals("/a") || file.equals("/costs")) {
            return data;
        } else {
            if (data == null)
                return null;
            // Decoding reaches the main menu through the codec's app field, so both must already
            // be set.
            return codec.app.mainMenu.decode(data, 13, 0);
        }
    }

    // Text after the last separator is dropped.
    public static String[] split(String str, char ch) {
        // Example: split("a,b,c", ',') gives ["a", "b"], dropping "c" because no comma follows it.
        // An empty string gives an empty array, and adjacent separators give empty elements.
        Vector vector = new Vector();
        StringBuffer current = new StringBuffer();
        
        for (int i = 0; i < str.length(); i++) {
            char c;
            if ((c = str.charAt(i)) == ch) {
                vector.addElement(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        
        String[] result = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }

    public final String[] splitTabs(String str) {
        // Appending one tab keeps the last field: "x\ty" becomes ["x", "y"], and an empty string
        // becomes one empty field.
        return split(str + "\t", '\t');
    }

    // Reads the saved language from the record store; null if there is none.
    private static String loadLanguage() {
        String language = null;
        try {
            // Opening with create set makes the store on first run. Only the first record the
            // enumeration yields is used, and any failure leaves the result null.
            RecordStore rs = RecordStore.openRecordStore("jbox", true);
            RecordEnumeration e;
            if ((e = rs.enumerateRecords(null, null, false)
                    ).hasNextElement()) {
                byte[] data;
                if ((data = e.nextRecord())
                        != null) {
                    try {
                        language =
                                new String(data, 0, data.length, "UTF-8");
                    } catch (UnsupportedEncodingException e2) {
                        language =
                                new String(data, 0, data.length);
                    }
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return language;
    }

    protected static Image createImage(String resource) {
        Image image = null;
        try {
            image = Image.createImage(resource);
        } catch (IOException e) {
            image = null;
        }
        return image;
    }

    
}
