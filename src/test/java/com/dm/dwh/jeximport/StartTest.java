package com.dm.dwh.jeximport;

import static com.dm.dwh.jeximport.JobTests.findButton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import org.junit.jupiter.api.Test;

/** Job 1: the program's own start path opens the Welcome step with the bundle's texts (needs a display). */
class StartTest {

    static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    void mainOpensWelcomeStepWithBundleTexts() throws Exception {
        Thread app = new Thread(() -> MainApp.main(new String[0]));
        app.setDaemon(true);
        app.start();

        WelcomeDialog welcome = waitForWindow(WelcomeDialog.class);
        assertNotNull(welcome, "the Welcome step did not open");
        assertEquals(JeiTypes.JRB.getString("title"), welcome.getTitle());
        assertNotNull(findButton(welcome, JeiTypes.JRB.getString("Botton.next")));
        assertNotNull(findButton(welcome, JeiTypes.JRB.getString("Botton.about")));
        assertTrue(welcome.isModal());
    }
}
