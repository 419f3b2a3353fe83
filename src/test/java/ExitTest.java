/*
 * Checks that the exit command ends the MIDlet by polling every 50 ms, up to 100 times, until
 * MicroEmulator's current MIDlet changes.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsMidlet() throws Exception {
        Main app = MainTest.start();
        MainTest.press(app.mainMenu, "Выход");
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == app; i++) {
            Thread.sleep(50);
        }
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());
    }
}
