package com.dm.dwh.jeximport;

import com.dm.help.DmHelp;
import com.dm.ui.DmUI;
import com.dm.util.DmUtil;

import java.awt.Frame;
import java.io.File;
import java.net.URL;

public final class MainApp {
    private boolean packFrame = false;

    public MainApp() {

        // set default Look&Feel
        DmUI.setLookAndFeel(4);

        // create main window
        MainFrame frame = new MainFrame();

        // Validate frames that have preset sizes
        // Pack frames that have useful preferred size info, e.g. from their
        // layout
        if (packFrame) {
            frame.pack();
        } else {
            frame.validate();
        }

        // Center the window
        WindowCenter.centerWindow(frame);

        // set window state
        frame.setExtendedState(Frame.ICONIFIED);

        frame.startExportImport();
    }

    /**
     * Main method
     */
    public static void main(String[] args) {

        // A failed help setup is only printed and does not stop the application.
        try {
            // set help
            initHelpSet();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new MainApp();
    }

    // set help
    static void initHelpSet() {

        File f = null;
        try {
            class ForHelp {
                public ForHelp() {

                }
            }

            ForHelp forHelp = new ForHelp();

            File file = DmUtil.getPackageFile(forHelp.getClass());

            // Falls back to user.dir, or ".", when no package file is found. The help files are
            // looked up in the parent of that location.
            if (file == null) {
                file = new File(System.getProperty("user.dir", "."));
            }

            f = file.getParentFile();

        } catch (Exception e) {
            e.printStackTrace();
        }

        URL helpSetUrl = null;
        URL helpMapUrl = null;
        try {
            // If f stays null after an earlier failure, the NullPointerException is caught here
            // and both URLs stay null. For a directory /opt/app, toURL ends in "/", which gives
            // jar:file:/opt/app/doc/dm_dba.jar!/dm_dba.hs.
            helpSetUrl = new URL("jar:" + f.toURL() + "doc/dm_dba.jar!/dm_dba.hs");
            helpMapUrl = new URL(f.toURL() + "doc/dm_dbamap.properties");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // create help broker
        DmHelp.loadHelpBroker("com.dm.help.DmDefaultHelpBroker");

        // set help info
        Object[] helpInfoObject = {helpSetUrl, helpMapUrl, "dm.jdts"};
        DmHelp.setHelpInfo(helpInfoObject);

        // set default help ID
        DmHelp.setDefaultHelpID(JDTSResourceBundle.getString("string.explain.text"));
    }
}
