/*
 * Replacement for the DM UI library: only setLookAndFeel(int). It applies the installed
 * look and feel with that index, when there is one; otherwise Swing's default stays.
 */
package com.dm.ui;

import javax.swing.UIManager;

public final class DmUI {
    private DmUI() {
    }

    public static void setLookAndFeel(int index) {
        UIManager.LookAndFeelInfo[] all = UIManager.getInstalledLookAndFeels();
        if (index < 0 || index >= all.length) {
            return;
        }
        try {
            UIManager.setLookAndFeel(all[index].getClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
