/*
 * Checks the program's start-up in three GUI tests: MainApp.main opens the modal Welcome step with
 * the bundle's texts, declining the quit prompt of MainFrame keeps it open, and
 * Utility.getPackageFile finds a jar whose folder name has a space. The two wait helpers check
 * Window.getWindows() every 50 ms for at most 200 rounds and return null on timeout, so an
 * assertion reports the missing window instead of the test hanging.
 */
package com.dm.dwh.jeximport;

import static com.dm.dwh.jeximport.JobTests.findButton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the program's own start path opens the Welcome step with the bundle's texts (needs a display). */
class StartTest {
    /**
     * JUnit makes a fresh temporary folder for each test and deletes it afterwards; only the jar
     * test uses it.
     */
    @TempDir
    Path dir;

    /**
     * Returns the first showing window of the given type in Window.getWindows() order, checking
     * before each sleep, so a window already open is returned at once.
     */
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

    /** The button showing the text in a dialog that is showing, such as a message's OK; null after 10 seconds. */
    static AbstractButton waitForDialogButton(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Sleeps before scanning, unlike waitForWindow, so even a dialog that is already
            // showing is found only after the first 50 ms.
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && findButton((JDialog) w, text) != null) {
                    return findButton((JDialog) w, text);
                }
            }
        }
        return null;
    }

    @Test
    void mainOpensWelcomeStepWithBundleTexts() throws Exception {
        // main runs on its own thread and is never joined; as a daemon, this thread does not keep
        // the JVM alive if the modal Welcome step is still open.
        Thread app = new Thread(() -> MainApp.main(new String[0]));
        app.setDaemon(true);
        app.start();

        WelcomeDialog welcome = waitForWindow(WelcomeDialog.class);
        assertNotNull(welcome, "the Welcome step did not open");
        // Expected texts come from the same JeiTypes.JRB bundle the program reads, so the check
        // holds for whatever locale the bundle resolves to.
        assertEquals(JeiTypes.JRB.getString("title"), welcome.getTitle());
        assertNotNull(findButton(welcome, JeiTypes.JRB.getString("Botton.next")));
        assertNotNull(findButton(welcome, JeiTypes.JRB.getString("Botton.about")));
        assertTrue(welcome.isModal());
    }

    @Test
    void closingTheMainWindowAndAnsweringNoKeepsItShown() throws Exception {
        MainFrame frame = new MainFrame();
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        // Posted with invokeLater because handling the close shows a modal confirmation;
        // invokeAndWait would block the test thread until that prompt is answered, and only this
        // thread answers it.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        // The No button is found by the look and feel's own label, so the match follows the
        // language UIManager uses.
        AbstractButton no = waitForDialogButton(UIManager.getString("OptionPane.noButtonText"));
        assertNotNull(no, "no quit confirmation");
        SwingUtilities.invokeAndWait(no::doClick);
        // This empty task runs after any events that the click queued, so isShowing is checked
        // once the answer has been handled.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(frame.isShowing());
        frame.dispose();
    }

    @Test
    void jarInAFolderWithSpacesIsFound() throws Exception {
        // Because of the space, the jar's URL holds %20, so the path that getPackageFile returns
        // equals jar.toFile() only if it decodes that escape.
        Path jar = Files.createDirectories(dir.resolve("my programs")).resolve("app.jar");
        String entry = "com/dm/dwh/jeximport/TableCell.class";
        // Copies just the compiled TableCell class from the test class path into the new jar as
        // its only entry.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
             InputStream in = StartTest.class.getClassLoader().getResourceAsStream(entry)) {
            out.putNextEntry(new JarEntry(entry));
            in.transferTo(out);
        }
        // With a null parent, the loader cannot find TableCell on the test class path and must
        // define it from the jar; otherwise getPackageFile would see the build output instead of
        // app.jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, null)) {
            Class<?> fromJar = loader.loadClass("com.dm.dwh.jeximport.TableCell");
            assertEquals(jar.toFile(), Utility.getPackageFile(fromJar));
        }
    }
}
