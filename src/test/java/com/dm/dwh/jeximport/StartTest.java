package com.dm.dwh.jeximport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import javax.swing.AbstractButton;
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

    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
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
        assertNotNull(button(welcome, JeiTypes.JRB.getString("Botton.next")));
        assertNotNull(button(welcome, JeiTypes.JRB.getString("Botton.about")));
        assertTrue(welcome.isModal());
    }
}
